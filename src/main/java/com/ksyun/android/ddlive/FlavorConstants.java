/*
 * Holds the business identifier that ModuleUtil passes to UserInfoManager.
 */
package com.ksyun.android.ddlive;

public class FlavorConstants {
    public final static int BUSINESSID = 1008;
}
