/*
 * Declares the private chat page. The presenter sends messages through sendMessage or through
 * sendMailServer, processes lists of received ImMessage, and changes the other party by friend id.
 * The view shows the message list, signal results with a code and message, refreshes, errors,
 * empty data and the newest info about the other party.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.message.STRtcSignalMsg;
import com.telvirel.improvider.bean.ImMessage;

import java.util.List;

/**
 * 私信的Contract
 */

public interface PrivateLetterContract {

    interface View {

        void showLoading();

        void hideLoading();

        void setRecyclerViewData(List<ImMessage> list);

        void resultSignal(int code, String msg);

        void refrshMessage();

        void showError(String msg);

        void emptyData();

        void getTheNewestInfo(OtherInfo info);
    }


    interface Presenter {
        void changeOtherInfo(String friendId);
        /**
         * Takes the message type, content, an RTC signal, the other party, a show type, the
         * message data, and flags named isView and fromPush.
         */
        void sendMessage(int msgType, String content, STRtcSignalMsg rtcSignalMsg,
                         OtherInfo otherInfo, int showType, boolean isView, ImMessage data, boolean fromPush);

        //接收消息处理
        void doGetDataAction(List<ImMessage> newInfo); //获取数据后进行数据的处理

        //发送邮件
        void sendMailServer(final int msgType, String content, int showType, final ImMessage data,
                            STRtcSignalMsg rtcSignalMsg);  //邮件发送消息
    }
}
