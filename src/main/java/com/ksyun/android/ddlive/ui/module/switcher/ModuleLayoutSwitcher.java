/*
 * Picks which of two variants of each screen, list row or popup layout to inflate, and returns an
 * Android layout resource id. Every method reads an integer mode from the KsyunUIModule singleton.
 * That mode is either the page type registered for a fixed route URI or the module type from the
 * UI module config. Mode 0 maps to the _0 layout and mode 1 maps to the _1 layout, while any other
 * value falls back to the _0 layout. The class holds no state, so each result reflects whatever
 * the module reports at call time, and methods that share a route URI switch together.
 */
package com.ksyun.android.ddlive.ui.module.switcher;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;

/**
 * 根据不同样式的主包 返回不同的 页面布局id 资源 对象
 */
public class ModuleLayoutSwitcher {

    /**
     * Main tab layout, keyed on the main route URI. getLiveMainLayoutByType reads the same URI, so
     * the tab container and the live main activity always get the same variant number.
     */
    public static int getTabMainLayoutByType(){
        // The singleton is asked for the page type stored under this exact route string, and the
        // int it returns is the only input to the switch.
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/main");
        // The 0 is only a placeholder. Every branch of the switch, default included, assigns a
        // real layout id, so no caller ever receives 0. The same holds in every method below.
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_fragment_tab_main_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_fragment_tab_main_1;
                break;
            // Any mode other than 0 or 1, for example 2 or -1, lands here and reuses the variant 0
            // layout instead of failing. A route that reports an unexpected type therefore still
            // inflates a valid layout.
            default:
                layout_id = R.layout.ksyun_fragment_tab_main_0;
                break;
        }
        return layout_id;
    }

    /**
     * Follow fragment layout, keyed on the livelist route. Seven methods here read that same URI,
     * so one page type value switches the follow, newest and recommend fragments, the banner and
     * the list row layouts at once.
     */
    public static int getFollowFragmentLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_fragment_follow_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_fragment_follow_1;
                break;
            default:
                layout_id = R.layout.ksyun_fragment_follow_0;
                break;
        }
        return layout_id;
    }

    /**
     * Newest fragment layout on the livelist mode. Its row layouts from getNewestListLayoutByType
     * and getNewestListLowerLayoutByType read the same mode, so the fragment and its rows always
     * carry the same variant number.
     */
    public static int getNewestFragmentLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_fragment_newest_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_fragment_newest_1;
                break;
            default:
                layout_id = R.layout.ksyun_fragment_newest_0;
                break;
        }
        return layout_id;
    }

    /**
     * Recommend fragment layout on the livelist mode. It pairs with getRecommendListLayoutByType,
     * which picks its rows from the same value.
     */
    public static int getRecommendFragmentLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_fragment_recommend_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_fragment_recommend_1;
                break;
            default:
                layout_id = R.layout.ksyun_fragment_recommend_0;
                break;
        }
        return layout_id;
    }

    /**
     * Looks up the message route but returns the friends fragment layouts, so the page type set
     * for the message route decides this fragment's variant.
     */
    public static int getMsgFragmentLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/message");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_fragment_friends_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_fragment_friends_1;
                break;
            default:
                layout_id = R.layout.ksyun_fragment_friends_0;
                break;
        }
        return layout_id;
    }

    /**
     * Footer tool bar layout for the streaming screen, keyed on the streamer bottom route.
     * getStreamBeautyByType reads the same route, so this footer and the more tools popup share a
     * variant.
     */
    public static int getFootStreamToolByType() {
        // The logged mode comes from its own lookup, and the next line makes a second call, so
        // each invocation queries the module twice for the same route.
        KsyLog.d("mode = "+KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/streamer/bottom"));
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/streamer/bottom");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id =  R.layout.ksyun_live_streamer_tool_footer_0;
                break;
            case 1:
                layout_id =  R.layout.ksyun_live_streamer_tool_footer_1;
                break;
            default:
                layout_id =  R.layout.ksyun_live_streamer_tool_footer_0;
                break;
        }
        return layout_id;
    }

    /**
     * Footer tool bar for the player screen, keyed on the liveplayer bottom route. That key is
     * separate from the top route read by getLivePlayerTopByType, so the two bars can use
     * different variants.
     */
    public static int getFootPlayerToolByType() {
        KsyLog.d("mode = "+KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/liveplayer/bottom"));
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/liveplayer/bottom");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_live_player_tool_footer_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_live_player_tool_footer_1;
                break;
            default:
                layout_id = R.layout.ksyun_live_player_tool_footer_0;
                break;
        }
        return layout_id;
    }

    /**
     * Banner cycle view layout, switched by the same livelist mode as the list fragments above.
     */
    public static int getBannerLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_binner_cycle_view_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_binner_cycle_view_1;
                break;
            default:
                layout_id = R.layout.ksyun_binner_cycle_view_0;
                break;
        }
        return layout_id;
    }


    /**
     * Row layout for the recommend list. Mode 1 gives ksyun_anchorlist_view_item_1, and any other
     * value gives the _0 row.
     */
    public static int getRecommendListLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id =  R.layout.ksyun_anchorlist_view_item_0;
                break;
            case 1:
                layout_id =  R.layout.ksyun_anchorlist_view_item_1;
                break;
            default:
                layout_id =  R.layout.ksyun_anchorlist_view_item_0;
                break;
        }
        return layout_id;
    }

    /**
     * Row layout for the newest list, driven by the livelist mode.
     */
    public static int getNewestListLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_newest_item_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_newest_item_1;
                break;
            default:
                layout_id = R.layout.ksyun_newest_item_0;
                break;
        }
        return layout_id;
    }

    /**
     * Returns the lower_version newest row resources. Choosing between this row and the one from
     * getNewestListLayoutByType is left to the caller; this method only picks the variant number.
     */
    public static int getNewestListLowerLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_newest_item_lower_version_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_newest_item_lower_version_1;
                break;
            default:
                layout_id = R.layout.ksyun_newest_item_lower_version_0;
                break;
        }
        return layout_id;
    }

    /**
     * Charm list popup layout keyed on the charmranklist route, with the mode logged before the
     * switch repeats the lookup.
     */
    public static int getLiveCharmByType() {
        KsyLog.d("mode = "+KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/charmranklist"));
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/charmranklist");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_popwindow_charm_list_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_popwindow_charm_list_1;
                break;
            default:
                layout_id = R.layout.ksyun_popwindow_charm_list_0;
                break;
        }
        return layout_id;
    }

    /**
     * My info activity layout. It reads the shared common page route, as do the register, search
     * and password recovery layouts, so one page type value changes all four screens together.
     */
    public static int getMyInfoLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_activity_my_info_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_my_info_1;
                break;
            default:
                layout_id = R.layout.ksyun_activity_my_info_0;
                break;
        }
        return layout_id;
    }

    /**
     * Setup activity layout keyed on its own settup route string. It changes independently of the
     * common page screens, and the lookup only matches if this string equals the module's key
     * exactly.
     */
    public static int getMySetupLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/settup");
        int layout_id = 0;
        switch (mode){
            case 0:
               layout_id =  R.layout.ksyun_activity_my_setup_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_my_setup_1;
                break;
            default:
                layout_id =  R.layout.ksyun_activity_my_setup_0;
                break;
        }
        return layout_id;
    }
    /**
     * Reads the module type from the UI module config instead of a route's page type, so the
     * result follows the app-wide style. The gift popup, its items, the live share layout and both
     * live over layouts use this same source.
     */
    public static int getMessageSetByType(){
        KsyLog.d("getModuleType = "+ KsyunUIModule.getInstance().getUIModuleConfig().getModuleType());
        int layout_id =0;
        // The config is fetched again here rather than reusing the logged value, so this is a
        // second call to the singleton.
        switch (KsyunUIModule.getInstance().getUIModuleConfig().getModuleType()){
            case 0:
                layout_id = R.layout.ksyun_activity_message_sett_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_message_sett_1;
                break;
            default:
                layout_id = R.layout.ksyun_activity_message_sett_0;
                break;
        }
        return layout_id;
    }
    /**
     * Layout for another user's info activity, keyed on the otheruserinfo route.
     */
    public static int getUserInfoLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/otheruserinfo");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_activity_user_info_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_user_info_1;
                break;
            default:
                layout_id = R.layout.ksyun_activity_user_info_0;
                break;
        }
        return layout_id;
    }
    /**
     * Reads the anchor_apply route and returns the first step authority fragment layouts for that
     * mode.
     */
    public static int getAnchorReplaySetByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/anchor_apply");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id =  R.layout.ksyun_fragment_authority_first_step_0;
                break;
            case 1:
                layout_id =  R.layout.ksyun_fragment_authority_first_step_1;
                break;
            default:
                layout_id =  R.layout.ksyun_fragment_authority_first_step_0;
                break;
        }
        return layout_id;
    }
    /**
     * Live main activity layout on the main route, the same key used by getTabMainLayoutByType.
     */
    public static int getLiveMainLayoutByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/main");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_activity_live_main_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_live_main_1;
                break;
            default:
                layout_id = R.layout.ksyun_activity_live_main_0;
                break;
        }
        return layout_id;
    }

    /**
     * Gift list popup layout, chosen by module type rather than by any route.
     */
    public static int getGiftPopByType() {
        KsyLog.d("getModuleType = "+ KsyunUIModule.getInstance().getUIModuleConfig().getModuleType());
        int layout_id =0;
        switch (KsyunUIModule.getInstance().getUIModuleConfig().getModuleType()){
            case 0:
                layout_id = R.layout.ksyun_pop_gift_list_dailianfa_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_pop_gift_list_dailianfa_1;
                break;
            default:
                layout_id = R.layout.ksyun_pop_gift_list_dailianfa_0;
                break;
        }
        return layout_id;
    }

    /**
     * Per-item layout for the gift list, also chosen by module type. A popup from getGiftPopByType
     * and its rows therefore always carry the same variant number.
     */
    public static int getGiftPopItemByType() {
        KsyLog.d("getModuleType = "+ KsyunUIModule.getInstance().getUIModuleConfig().getModuleType());
        int layout_id =0;
        switch (KsyunUIModule.getInstance().getUIModuleConfig().getModuleType()){
            case 0:
                layout_id = R.layout.ksyun_item_gift_list_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_item_gift_list_1;
                break;
            default:
                layout_id = R.layout.ksyun_item_gift_list_0;
                break;
        }
        return layout_id;
    }
    /**
     * Login activity layout on the login route. It is independent of the register screen, which
     * reads the common page route.
     */
    public static int getLogInByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/login");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_activity_login_new_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_login_new_1;
                break;
            default:
                layout_id = R.layout.ksyun_activity_login_new_0;
                break;
        }
        return layout_id;
    }
    /**
     * Register activity layout on the common page route. The register details layout uses its own
     * register info route through getRegisterInfoByType, so the two can end up on different
     * variants.
     */
    public   static int getRegisterByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_activity_register_new_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_register_new_1;
                break;
            default:
                layout_id = R.layout.ksyun_activity_register_new_0;
                break;
        }
        return layout_id;
    }
    /**
     * Search activity layout, switched by the common page route together with the other screens
     * that share it.
     */
    public   static int getSearchType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_activity_search_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_search_1;
                break;
            default:
                layout_id = R.layout.ksyun_activity_search_0;
                break;
        }
        return layout_id;
    }
    /**
     * Returns the live player bottom switch fragment layouts, chosen by module type. It does not
     * use the liveplayer bottom route that getFootPlayerToolByType reads.
     */
    public   static int getLiveShareByType() {
        KsyLog.d("getModuleType = "+ KsyunUIModule.getInstance().getUIModuleConfig().getModuleType());
        int layout_id =0;
        switch (KsyunUIModule.getInstance().getUIModuleConfig().getModuleType()){
            case 0:
                layout_id = R.layout.ksyun_fragment_live_player_bottom_switch_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_fragment_live_player_bottom_switch_1;
                break;
            default:
                layout_id = R.layout.ksyun_fragment_live_player_bottom_switch_0;
                break;
        }
        return layout_id;
    }
    /**
     * Top section of the player screen, keyed on the liveplayer top route, with the mode logged
     * first from a separate lookup.
     */
    public   static int getLivePlayerTopByType() {
        KsyLog.d("mode = "+KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/liveplayer/top"));
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/liveplayer/top");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_fragment_live_player_top_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_fragment_live_player_top_1;
                break;
            default:
                layout_id = R.layout.ksyun_fragment_live_player_top_0;
                break;
        }
        return layout_id;
    }
    /**
     * Live player over activity layout, chosen by module type. getLiveOverAudienceByType picks its
     * view stub from the same value, so both stay in step.
     */
    public   static int getLiveOverAnchorByType() {
        KsyLog.d("getModuleType = "+ KsyunUIModule.getInstance().getUIModuleConfig().getModuleType());
        int layout_id =0;
        switch (KsyunUIModule.getInstance().getUIModuleConfig().getModuleType()){
            case 0:
                layout_id = R.layout.ksyun_activity_live_player_over_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_live_player_over_1;
                break;
            default:
                layout_id = R.layout.ksyun_activity_live_player_over_0;
                break;
        }
        return layout_id;
    }
    /**
     * 直播结束页面 这里根据不同的版本来调整UI
     */
    public static int getLiveOverAudienceByType() {
        // The view stub layout follows the module type from config, exactly as
        // getLiveOverAnchorByType does, so mode 1 gives ksyun_viewstub_live_over_1 and anything
        // else gives the _0 stub.
        KsyLog.d("getModuleType = "+ KsyunUIModule.getInstance().getUIModuleConfig().getModuleType());
        int layout_id =0;
        switch (KsyunUIModule.getInstance().getUIModuleConfig().getModuleType()){
            case 0:
                layout_id = R.layout.ksyun_viewstub_live_over_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_viewstub_live_over_1;
                break;
            default:
                layout_id = R.layout.ksyun_viewstub_live_over_0;
                break;
        }
        return layout_id;
    }
    /**
     * Real name examination activity layout, keyed on the anchorrealnameauth route.
     */
    public static int getAnchorRrealNameSetByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/anchorrealnameauth");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_activity_anchor_realname_examine_0;
                break;
            case 1:
                layout_id = R.layout.ksyun_activity_anchor_realname_examine_1;
                break;
            default:
                layout_id = R.layout.ksyun_activity_anchor_realname_examine_0;
                break;
        }
        return layout_id;
    }
    /**
     * User info popup layout, keyed on the live popupwindow route.
     */
    public static   int getAnchorPopByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/live/popupwindow");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id = R.layout.ksyun_popwindow_user_info_0;
                break;

            case 1:
                layout_id = R.layout.ksyun_popwindow_user_info_1;
                break;
            default:
                layout_id = R.layout.ksyun_popwindow_user_info_0;
                break;
        }
        return layout_id;
    }
    /**
     * More tools popup layout. It reads the streamer bottom route rather than a route of its own,
     * so it always matches the footer from getFootStreamToolByType.
     */
    public static   int getStreamBeautyByType() {
        KsyLog.d("mode = "+KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/streamer/bottom"));
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/streamer/bottom");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id =R.layout.ksyun_pop_more_tools_0;
                break;

            case 1:
                layout_id =R.layout.ksyun_pop_more_tools_1;
                break;
            default:
                layout_id =R.layout.ksyun_pop_more_tools_0;
                break;
        }
        return layout_id;
    }
    /**
     * Register details layout, keyed on the register info route.
     */
    public static   int getRegisterInfoByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/register/info");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id =R.layout.ksyun_activity_register_details_0;
                break;
            case 1:
                layout_id =R.layout.ksyun_activity_register_details_1;
                break;
            default:
                layout_id =R.layout.ksyun_activity_register_details_0;
                break;
        }
        return layout_id;
    }
    /**
     * Password recovery layout on the common page route. It switches together with the my info,
     * register and search screens.
     */
    public static   int getBackPswByType() {
        int mode = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        int layout_id = 0;
        switch (mode){
            case 0:
                layout_id =R.layout.ksyun_activity_get_back_password_new_0;
                break;

            case 1:
                layout_id =R.layout.ksyun_activity_get_back_password_new_1;
                break;
            default:
                layout_id =R.layout.ksyun_activity_get_back_password_new_0;
                break;
        }
        return layout_id;
    }
}
