/*
 * Lets the user edit one piece of text for a calling screen and returns it as an activity result.
 * The caller's extras supply the title, the starting content and the maximum length, and the
 * colors come from the UI module config for the common page. A TextWatcher keeps a "used  /  max"
 * counter current while a LengthFilter caps the input. Commit rejects blank input; otherwise it
 * sets "InputContent" when the trimmed text differs from the starting content, then finishes. The
 * back button asks for confirmation before leaving.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.Utils;

public class EditInfoCommonActivity extends BaseLiveActivity implements View.OnClickListener {

    private EditText contentInput;
    private TextView inputSize;
    private Button commitButton;
    private Toolbar mToolBar;
    private ImageButton backButton;
    private TextView titleTv;
    private TextView rightTitle;
    private String title;
    private String buttonName;
    private String content;
    /**
     * Maximum input length as text from the caller; it is parsed with Integer.valueOf for the
     * filter and the watcher, and shown as is in the counter.
     */
    private String editSize;

    //获取页面样式
    private int mBgColor;
    private int textColor;
    private int mPageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info_common);
        Intent preIntent = getIntent();
        title = preIntent.getStringExtra("Title");
        content = preIntent.getStringExtra("content");
        buttonName = preIntent.getStringExtra("ButtonName");
        editSize = preIntent.getStringExtra("editSize");

        //获取页面样式
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        ModuleItem moduleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/common/page", "CommonPage");
        if (moduleItem != null && moduleItem.getStyle() != null) {
            // Without a module item or style, both colors keep their default 0, and that is what
            // initToolbar then applies.
            mBgColor = moduleItem.getStyle().getBgColorInt();
            textColor = moduleItem.getStyle().getTxtColorInt();
        }

        initToolbar();
        setupViews();
    }

    private void initToolbar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageButton) this.findViewById(R.id.ib_back_btn);
        titleTv = (TextView) findViewById(R.id.tv_title);
        rightTitle = (TextView) this.findViewById(R.id.tv_right_title);
        Utils.modifyToolbarWithImageStyle(mToolBar, titleTv, backButton);
        rightTitle.setVisibility(View.GONE);
        titleTv.setText(title);//取标题名字
        titleTv.setTextColor(textColor);
        mToolBar.setBackgroundColor(mBgColor);
        backButton.setOnClickListener(this);

    }


    private void setupViews() {
        contentInput = (EditText) findViewById(R.id.et_input_content);
        inputSize = (TextView) findViewById(R.id.et_input_size);
        commitButton = (Button) findViewById(R.id.common_button);
        if (TextUtils.isEmpty(content)) {
            // The counter reads "used  /  max", so content "hello" with editSize "20" gives "5  /
            // 20".
            inputSize.setText("0" + "" + "  /  " + editSize);
        } else {
            inputSize.setText(content.length() + "" + "  /  " + editSize);
        }

        commitButton.setOnClickListener(this);
        // The watcher and filter are installed before the setText below, so prefilled content is
        // cut to editSize characters and the watcher refreshes the counter.
        contentInput.addTextChangedListener(new ContentInputTextChange(Integer.valueOf(editSize), contentInput));
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(editSize))});
        if (TextUtils.isEmpty(content)) {
            contentInput.setHint("在这里说点什么...");
        } else {
            contentInput.setText(content);
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back always asks first; the cancel handler does nothing, and only the confirm handler
        // closes the screen without setting a result.
        if (id == R.id.ib_back_btn) {
            DialogUtil.getInstants(this).CreateDialog("提示", "是否放弃现有修改？", "取消", "确定",
                    new DialogUtil.DialogClick() {
                        @Override
                        public void onClick() {

                        }
                    },
                    new DialogUtil.DialogClick() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    },
                    false);
        } else if (id == R.id.common_button) {
            // Blank or whitespace-only input is refused with a message, worded for a nickname when
            // the title matches the nickname title string.
            if (TextUtils.isEmpty(getInputContent())) {
                if (title != null && title.equals(getResources().getString(R.string.input_dialog_nickname_title))) {
                    showDialog(getResources().getString(R.string.myinfo_nick_not_null));
                } else {
                    showDialog(getResources().getString(R.string.myinfo_input_null));
                }
            } else {
                // The result is set before finish so that it reaches the caller.
                putBackContent();
                finish();
            }
        }
    }

    /**
     * When the trimmed input equals the original content, no result is set, so the caller gets the
     * default canceled result.
     */
    private void putBackContent() {
        if (!TextUtils.isEmpty(getInputContent())) {
            if (!getInputContent().equals(content)) {
                Bundle bundle = new Bundle();
                bundle.putString("InputContent", getInputContent());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
        } else {
            // Empty input is still returned as RESULT_OK with an empty "InputContent", unlike the
            // unchanged case.
            Bundle bundle = new Bundle();
            bundle.putString("InputContent", "");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Returns the trimmed text, or null when nothing is left after trimming; "  hi " gives "hi"
     * and "   " gives null.
     */
    public String getInputContent() {
        String inputContent = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputContent)) {
            return null;
        }
        return inputContent;
    }

    /**
     * Keeps the length counter in step with each edit.
     */
    private class ContentInputTextChange implements TextWatcher {
        private int maxLen = 0;
        private EditText editText = null;

        public ContentInputTextChange(int num, EditText et) {
            maxLen = Integer.valueOf(num);
            editText = et;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            KsyLog.d("editCount = " + count);
            // Uses the field's full length rather than count, which is only the number of
            // characters just inserted; typing one character after "abc" gives count 1 but shows
            // "4  /  " plus editSize.
            inputSize.setText(editText.length() + "" + "  /  " + editSize);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Shows an informational dialog whose two button handlers are both empty, so the screen stays
     * as it is.
     */
    private void showDialog(String str) {

        DialogUtil.getInstants(this).CreateDialog("提示", str, "取消", "确定",
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {

                    }
                },
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {

                    }
                },
                false);

    }
}
