/*
 * Wraps a RemindMsg as a SectionEntity for a sectioned list: one constructor wraps a message item,
 * the other builds a header row that carries text.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ksyun.android.ddlive.bean.business.RemindMsg;

public class MySection extends SectionEntity<RemindMsg> {
    public MySection(RemindMsg remindMsg) {
        super(remindMsg);
    }

    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
