/*
 * Type for picture advertisement push messages; it declares no fields or methods.
 */
package com.ksyun.android.ddlive.push.bean;

public class STPictureAdvertiseMsg {
}
