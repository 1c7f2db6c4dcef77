/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

public class FollowListAdapter {

}
