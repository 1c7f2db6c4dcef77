package com.ksyun.android.ddlive.bean.message;

import com.ksyun.android.ddlive.base.BaseModel;

/**
 * Declares no members of its own, so it carries only what BaseModel provides.
 */
public class STChangeFreeGiftNumMsg extends BaseModel {
}
