/*
 * Turns user attributes into drawables: level bands, a VIP flag, a sex code and a ranking
 * position. It also reads and writes the global user state held in GlobalInfo, and scans installed
 * packages for one fixed package name. The helpers are independent statics, except
 * getVipIconByLevel, which falls back to getLevelIconByLevel.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;

import java.util.List;

public class UserUtils {
    /**
     * Level 0–10 maps to icon 1, and then each band of five levels maps to the next icon. For
     * example, level 23 falls in 21–25 and gets icon 4, and 46–50 gets icon 9.
     */
    public static Drawable getLevelIconByLevel(Context context,int level){
        if(level >= 0 && level <= 10){
            return context.getResources().getDrawable(R.mipmap.ksyun_bg_level1);
        }else if(level >= 11 && level <= 15){
            return context.getResources().getDrawable(R.mipmap.ksyun_bg_level2);
        }else if(level >= 16 && level <= 20){
            return context.getResources().getDrawable(R.mipmap.ksyun_bg_level3);
        }else if(level >= 21 && level <= 25){
            return context.getResources().getDrawable(R.mipmap.ksyun_bg_level4);
        }else if(level >= 26 && level <= 30){
            return context.getResources().getDrawable(R.mipmap.ksyun_bg_level5);
        }else if(level >= 31 && level <= 35){
            return context.getResources().getDrawable(R.mipmap.ksyun_bg_level6);
        }else if(level >= 36 && level <= 40){
            return context.getResources().getDrawable(R.mipmap.ksyun_bg_level7);
        }else if(level >= 41 && level <= 45){
            return context.getResources().getDrawable(R.mipmap.ksyun_bg_level8);
        }else if(level >= 46 && level <= 50){
            return context.getResources().getDrawable(R.mipmap.ksyun_bg_level9);
        }
        // Negative levels and levels above 50 reach this line and also get icon 9.
        return  context.getResources().getDrawable(R.mipmap.ksyun_bg_level9);
    }

    /**
     * When isVip is true, the VIP icon is returned whatever the level; otherwise the level-band
     * icon is used.
     */
    public static Drawable getVipIconByLevel(Context context,int level,boolean isVip){
        if(isVip){
            return context.getResources().getDrawable(R.mipmap.bg_vip_level1);
        }else{
            return UserUtils.getLevelIconByLevel(context,level);
        }
    }

    /**
     * Returns the shared static in GlobalInfo directly, so any caller's setGlobalUserState is
     * visible to all readers.
     */
    public static int getGlobalUserState(){
        return  GlobalInfo.userState ;

    }

    public static void setGlobalUserState(int userState){
        GlobalInfo.userState = userState ;
    }

    /**
     * Resets the state to 0, the same value as setGlobalUserState(0).
     */
    public static void resetGlobalUserSate(){
        GlobalInfo.userState = 0 ;
    }

    /**
     * Code 1 gives the man icon and 2 the woman icon. Any other value, including 0 or negatives,
     * gives the secret icon.
     */
    public static Drawable getSexIconBySex(Context context, int sex){
        switch (sex){
            case 1:
                return context.getResources().getDrawable(R.mipmap.ksyun_man_icon);
            case 2:
                return context.getResources().getDrawable(R.mipmap.ksyun_woman_icon);
            default:
                return context.getResources().getDrawable(R.mipmap.ksyun_sex_secret_icon);
        }

    }

    /**
     * Positions are zero-based: 0, 1 and 2 map to the first three ranking icons. Any other
     * position returns null, so callers must handle a missing icon.
     */
    public static Drawable getRankIconByPosition(Context context, int position){
        Drawable drawable = null;
        switch (position){
            case 0:
                drawable = context.getResources().getDrawable(R.mipmap.ksyun_ranking1_icon);
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.mipmap.ksyun_ranking2_icon);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.mipmap.ksyun_ranking3_icon);
                break;
        }
        return drawable;
    }

    /**
     * Does a linear scan over every installed package and compares exact package names. It returns
     * false when the list is null or no name matches.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

}
