/*
 * Lets the user pick an environment, a customer ID and a UI template from the lists in
 * AppConfigUtils, and saves them to preferences under ENV_TYPE, ENV_BID and UI_TEMPLATE. onCreate
 * calls initToolbar, initViews and initConfigValues in that order, because the last one writes
 * into the text views that initViews finds. Each selector text view shows a display name as its
 * text and keeps the value in its tag, and the tag is what confirm saves. On confirm, if any value
 * changed, all three are saved, IM is disconnected and logged out, push is disabled, user info is
 * cleared and the ORM account is switched, and the screen finishes with RESULT_OK.
 */
package com.ksyun.android.ddlive.base.config;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.push.KSYPushManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 配置环境变量界面
 */
public class AppConfigActivity extends BaseLiveActivity implements View.OnClickListener{
    private LinearLayout envNameLayout, bidLayout,templateLayout;
    private TextView envNameText, bidText, versionText,templateText;
    private Button confirmButton;
    /**
     * Filled in initConfigValues in each map's iteration order, so the array index matches the
     * order of the map entries.
     */
    private String[] envNames, bidNames,templateNames;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backIcon = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("环境配置");
        Utils.modifyToolbarWithImageStyle(toolbar, titleText, backIcon);
        //点击返回
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        envNameLayout = (LinearLayout) findViewById(R.id.config_env_name_ll);
        bidLayout = (LinearLayout) findViewById(R.id.config_bid_ll);
        templateLayout=(LinearLayout) findViewById(R.id.config_template_ll);
        envNameText = (TextView) findViewById(R.id.config_env_name_tv);
        bidText = (TextView) findViewById(R.id.config_bid_tv);
        templateText= (TextView) findViewById(R.id.config_template_tv);
        versionText = (TextView) findViewById(R.id.config_version_tv);
        confirmButton = (Button) findViewById(R.id.config_confirm_btn);
        confirmButton.setSelected(true);
        envNameLayout.setOnClickListener(this);
        bidLayout.setOnClickListener(this);
        templateLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initConfigValues() {
        // The stored values, with defaults of 0 for the environment, GlobalConfig.getTimeout() for
        // the customer ID and GlobalConfig.getBaseUrl() for the template.
        int envKey = PreferencesUtil.getInt("ENV_TYPE", 0);
        int bidKey = PreferencesUtil.getInt("ENV_BID", GlobalConfig.getTimeout());
        String templateKey=PreferencesUtil.getString("UI_TEMPLATE",GlobalConfig.getBaseUrl());
        // These stay empty when the stored value matches no entry; the text is then blank while
        // the tag still holds the stored value.
        String envType = "";
        String bidType = "";
        String templateType= "";
        LinkedHashMap<String, Integer> envMap = AppConfigUtils.getEnvTypes();
        LinkedHashMap<String, Integer> bidMap = AppConfigUtils.getBidTypes();
        LinkedHashMap<String, String> templateMap= AppConfigUtils.getTemplateTypes();
        // 打开界面赋默认值
        envNames = new String[envMap.size()];
        bidNames = new String[bidMap.size()];
        templateNames= new String[templateMap.size()];
        Iterator iter;
        int i = 0;
        iter = envMap.entrySet().iterator();
        // Copies every key into envNames and remembers the key whose value equals the stored one;
        // for example, envKey 1 selects "测试环境(test)".
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            envNames[i] = (String) entry.getKey();
            i++;
            // The Integer is unboxed, so == compares numbers here, not object identity.
            if (((Integer) entry.getValue()) == envKey) {
                envType = (String) entry.getKey();
            }

        }
        i = 0;
        iter = bidMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            bidNames[i] = (String) entry.getKey();
            i++;
            if (((Integer) entry.getValue()) == bidKey) {
                bidType = (String) entry.getKey();
            }
        }
        i=0;
        iter = templateMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            templateNames[i] = (String) entry.getKey();
            i++;
            // Templates are matched by string equality; a stored "KSYUIModule_1.json" selects
            // "模板1".
            if (((String) entry.getValue()).equals(templateKey)) {
                templateType = (String) entry.getKey();
            }
        }
        envNameText.setText(envType);
        // The tag holds the value itself, not the display name, and confirm compares and saves
        // these tags.
        envNameText.setTag(envKey);
        bidText.setText(bidType);
        bidText.setTag(bidKey);
        templateText.setText(templateType);
        templateText.setTag(templateKey);
        versionText.setText("");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.config_env_name_ll) {
            // The last argument is 0, 1 or 2 depending on which of the three selectors was tapped.
            DialogUtil.showStandardSelectorDialog(AppConfigActivity.this, envNameText,
                    "请选择环境", "确定", envNames,0);

        } else if (id == R.id.config_bid_ll) {
            DialogUtil.showStandardSelectorDialog(AppConfigActivity.this, bidText,
                    "请选择客户ID", "确定", bidNames, 1);
        } else if (id == R.id.config_template_ll) {
            DialogUtil.showStandardSelectorDialog(AppConfigActivity.this, templateText,
                    "请选择模板", "确定", templateNames, 2);
        } else if (id == R.id.config_confirm_btn) {
            // The saved values are read again here so that the tags can be compared with what is
            // currently stored.
            int envKey = PreferencesUtil.getInt("ENV_TYPE", 0);
            int bidKey = PreferencesUtil.getInt("ENV_BID",GlobalConfig.getTimeout());
            String templateKey=PreferencesUtil.getString("UI_TEMPLATE",GlobalConfig.getBaseUrl());
            LogUtil.d("CONFIG", "AppConfigActivity->onClick: 当前环境:" + envKey + " bid:" + bidKey);
            // A difference in any one of the three fields saves all three together; the template
            // tag is compared through String.valueOf.
            if ((((Integer) envNameText.getTag()) != envKey || ((Integer) bidText.getTag()) != bidKey || ! templateKey.equals(String.valueOf(templateText.getTag())))) {
                PreferencesUtil.putInt("ENV_TYPE", (Integer) envNameText.getTag());
                PreferencesUtil.putInt("ENV_BID", (Integer) bidText.getTag());
                PreferencesUtil.putString("UI_TEMPLATE",String.valueOf(templateText.getTag()));
                // After saving, the current IM session, push registration, cached user info and
                // ORM account are all torn down.
                KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).disconnect();
                KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).logout();
                KSYPushManager.getInstance().disablePush(getApplicationContext());
                UserInfoManager.clearUserInfo();
                OrmPersistManager.getInstance(getApplicationContext()).changeAccount();
                Toast.makeText(getApplicationContext(), "设置成功，需要长按home键删除进程后，重新进入App", Toast.LENGTH_LONG).show();
                // RESULT_OK is returned only when something changed; an unchanged selection keeps
                // this screen open and shows a short toast.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "与当前环境相同", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the three init methods that follow look up its
        // views.
        setContentView(R.layout.ksyun_activity_config);
        initToolbar();
        initViews();
        initConfigValues();
    }
}
