/*
 * Saves a StartPageInfo and a UserInfo through the OrmPersistManager singleton. The session cache
 * is then cleared so the reads rebuild objects from the database. The test checks that the fields
 * round-trip and that changeAccount removes the user row but keeps the start page.
 */
package com.ksyun.android.ddlive.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrmPersistManagerTest {

    @Test
    public void storedRowsComeBackFromTheDatabaseAndChangeAccountDropsOnlyAccountData() {
        OrmPersistManager orm = OrmPersistManager.getInstance(RuntimeEnvironment.getApplication());

        StartPageInfo page = new StartPageInfo();
        page.setId(7);
        page.setImageUrl("http://dev.m.primary.example/start.png");
        page.setStayTime(3);
        // Start pages are saved as a list with saveObjects; the user is saved singly with
        // saveObject.
        orm.saveObjects(Collections.singletonList(page));

        UserInfo user = new UserInfo();
        user.setUserId(1001);
        user.setUserName("小明");
        user.setIsAnchor(true);
        user.setIsVip(1);
        orm.saveObject(user);

        // 清空会话缓存，下面读到的是从数据库重新建的对象
        orm.getDaoSession().clear();

        List<StartPageInfo> pages = orm.readObjects(StartPageInfo.class);
        assertEquals(1, pages.size());
        assertEquals("http://dev.m.primary.example/start.png", pages.get(0).getImageUrl());
        assertEquals(3, pages.get(0).getStayTime());
        // The local image path was never set, so it stays null after the round trip.
        assertNull(pages.get(0).getLocalImagePath());
        // The lookup uses the primary key as a long, 1001L, which matches the userId that was set.
        UserInfo loaded = orm.query(UserInfo.class, 1001L);
        assertEquals("小明", loaded.getUserName());
        assertTrue(loaded.getIsAnchor());
        assertEquals(1, loaded.getIsVip());

        orm.changeAccount();
        // After changeAccount the user can no longer be found by its key, while the start-page row
        // is still there.
        assertNull(orm.query(UserInfo.class, 1001L));
        assertEquals(1, orm.readObjects(StartPageInfo.class).size());
    }
}
