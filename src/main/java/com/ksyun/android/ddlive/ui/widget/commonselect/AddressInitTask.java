/*
 * Loads a province and city list from a JSON asset on a background thread, then shows a two-wheel
 * picker on the UI thread. The optional execute arguments, province name then city name, choose
 * the initial wheel positions. The province wheel refills the city wheel whenever it changes, and
 * onSubmit passes the chosen names to the callback. Nothing is shown if reading or parsing fails,
 * the list is empty or the activity is finishing.
 */
package com.ksyun.android.ddlive.ui.widget.commonselect;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.NumberPicker.OnValueChangeListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.widget.picker.NumberPicker;
import com.ksyun.android.ddlive.utils.AssetsUtil;

import java.util.List;

/**
 * 后台读取省市数据（assets/city.json），读完后弹出省、市两列选择器，
 * execute(省, 市) 的参数为默认选中项
 */
public class AddressInitTask extends AsyncTask<String, Void, List<AddressInitTask.Province>> {

    public interface onGetCityData {
        void onCityData(String province, String city);
    }

    /**
     * Shape that Gson fills from each JSON element: a name and its city names.
     */
    public static class Province {
        public String name;
        public List<String> city;
    }

    private final Activity mActivity;
    /** 数据只有省、市两级，区县一级总是隐藏 */
    private final boolean mHideCounty;
    private final onGetCityData mCallback;
    private String mSelectedProvince = "";
    private String mSelectedCity = "";

    public AddressInitTask(Activity activity, boolean hideCounty, onGetCityData callback) {
        mActivity = activity;
        mHideCounty = hideCounty;
        mCallback = callback;
    }

    @Override
    protected List<Province> doInBackground(String... params) {
        if (params.length > 0) {
            // Stored for the picker constructor, which runs later from onPostExecute.
            mSelectedProvince = params[0];
        }
        if (params.length > 1) {
            mSelectedCity = params[1];
        }
        try {
            String json = AssetsUtil.getJson(mActivity, "city.json");
            return new Gson().fromJson(json, new TypeToken<List<Province>>() {
            }.getType());
        } catch (Exception e) {
            // Any read or parse error is logged and turned into null, which onPostExecute ignores.
            KsyLog.e("AddressInitTask", "read city data failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Province> provinces) {
        // Checked on the UI thread, so no picker is attached to an activity that is closing.
        if (provinces == null || provinces.isEmpty() || mActivity.isFinishing()) {
            return;
        }
        new AddressPicker(mActivity, provinces).show();
    }

    private class AddressPicker extends WheelPicker {
        private final List<Province> mProvinces;
        private final NumberPicker mProvinceWheel;
        private final NumberPicker mCityWheel;

        AddressPicker(Activity activity, List<Province> provinces) {
            super(activity);
            mProvinces = provinces;
            mProvinceWheel = addWheel();
            mCityWheel = addWheel();
            String[] names = new String[provinces.size()];
            int selected = 0;
            for (int i = 0; i < names.length; i++) {
                names[i] = provinces.get(i).name;
                // Exact name match; if several names match, the last one wins, and with no match
                // the first province is used.
                if (names[i].equals(mSelectedProvince)) {
                    selected = i;
                }
            }
            mProvinceWheel.setMinValue(0);
            mProvinceWheel.setMaxValue(names.length - 1);
            mProvinceWheel.setDisplayedValues(names);
            mProvinceWheel.setValue(selected);
            mProvinceWheel.setOnValueChangedListener(new OnValueChangeListener() {
                @Override
                public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                    showCities(newVal, null);
                }
            });
            // Shows the initial province's cities with the requested city preselected; later
            // province changes pass null and reset to the first city.
            showCities(selected, mSelectedCity);
        }

        private void showCities(int provinceIndex, String selectedCity) {
            List<String> cities = mProvinces.get(provinceIndex).city;
            // Old names are cleared before the range changes and the new ones set after, so names
            // and range change as a pair when provinces have different city counts.
            mCityWheel.setDisplayedValues(null);
            mCityWheel.setMinValue(0);
            mCityWheel.setMaxValue(cities.size() - 1);
            mCityWheel.setDisplayedValues(cities.toArray(new String[cities.size()]));
            // A city not in the list gives indexOf -1, raised to 0, so the first city is chosen.
            int index = selectedCity == null ? 0 : Math.max(0, cities.indexOf(selectedCity));
            mCityWheel.setValue(index);
        }

        @Override
        protected void onSubmit() {
            if (mCallback != null) {
                // Wheel values are list indexes, so they map straight back to the province and its
                // city.
                Province province = mProvinces.get(mProvinceWheel.getValue());
                mCallback.onCityData(province.name, province.city.get(mCityWheel.getValue()));
            }
        }
    }
}
