/*
 * Builds fixed in-memory sample lists for the live player views: ten chat messages and ten anchor
 * relation user entries, each filled with constant values. Both methods return a new mutable
 * ArrayList on every call, so callers may change the result without affecting later calls.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import com.ksyun.android.ddlive.bean.business.ChatMessage;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的介绍: 测试用的假数据
 */

public class TempData {
    /**
     * Type cycles through i % 5, so the ten messages carry types 0 to 4, each twice; every other
     * field is the same on all of them.
     */
    public static List<ChatMessage> getNewsList() {

        List<ChatMessage> list = new ArrayList<ChatMessage>();
        for (int i = 0; i < 10; i++) {
            ChatMessage msg = new ChatMessage();
            msg.setType(i % 5);
            msg.setRoomId(1);
            msg.setOpenId(1);
            msg.setPresentTime(300);
            msg.setPriority(3);
            msg.setPeopleNum(400);
            msg.setLevel(4);
            msg.setName("测试用户");
            msg.setXCoord(4);
            msg.setYCoord(5);
            // This second call overwrites the earlier 300, so each message ends with a present
            // time of 5.
            msg.setPresentTime(5);
            msg.setNo(5);
            msg.setImageUrl("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1635259526,3753247068&fm=116&gp=0.jpg");
            msg.setText("我要说什么呢");
            msg.setNum(6);
            msg.setIsEnter(true);

            list.add(msg);
        }

        return list;
    }

    /**
     * Returns ten identical entries with openId 4, level 9, sex type 1 and relation value false.
     */
    public static List<RelationLisResponse.AnchorRelationUserInfo> getSampleData2() {
        List<RelationLisResponse.AnchorRelationUserInfo> list = new ArrayList<RelationLisResponse.AnchorRelationUserInfo>();

        for (int i = 0; i < 10; i++) {
            RelationLisResponse.AnchorRelationUserInfo anchorRelationUserInfo = new RelationLisResponse.AnchorRelationUserInfo();

            anchorRelationUserInfo.setOpenId(4);
            anchorRelationUserInfo.setLevel(9);
            anchorRelationUserInfo.setUserDesc("去你大爷的");
            anchorRelationUserInfo.setSexType(1);
            anchorRelationUserInfo.setCreateTime(20L);
            anchorRelationUserInfo.setRelationValue(false);
            anchorRelationUserInfo.setName("你妹的");
            anchorRelationUserInfo.setUrl("https://ss0.baidu.com/94o3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=c854821936adcbef1e3479069cad2e0e/6d81800a19d8bc3ea9c3bd17858ba61ea9d34527.jpg");

            list.add(anchorRelationUserInfo);
        }

        return list;
    }

}
