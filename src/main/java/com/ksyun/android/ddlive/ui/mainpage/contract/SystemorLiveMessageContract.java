package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.RemindMsg;
import java.util.List;

public interface SystemorLiveMessageContract {

    interface Presenter {

    }


    interface View {

        void setRecyclerViewData(List<RemindMsg> data);
    }
}
