/*
 * Empty base class with no state or behaviour.
 */
package com.ksyun.android.ddlive.base;

public class BaseModel {

}
