/*
 * Covers BaseParser's error paths. Each test registers this instance on the default EventBus and
 * records the error code of every EventResponse in mEventCodes. The parse helper turns a JSON
 * string into a BaseResponse of VisitorCreateTokenResponse. The tests check three things: only
 * ErrNo 1010 posts an event, failMsg falls back in a fixed order, and replies without RspJson or
 * without a header parse without an event.
 */
package com.ksyun.android.ddlive.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.VisitorCreateTokenResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 应答解析的出错路径：cookie失效事件、错误提示、没有RspJson的应答。
 */
@RunWith(RobolectricTestRunner.class)
public class BaseParserTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<Integer> mEventCodes = new ArrayList<>();

    /**
     * No threadMode is given, so EventBus uses POSTING and delivers on the posting thread. The
     * code is therefore recorded before parse returns.
     */
    @Subscribe
    public void onEvent(KsyunEventBus.EventResponse event) {
        mEventCodes.add(event.getErrorCode());
    }

    @Before
    public void setUp() {
        // Without registering, no event would be recorded. @After unregisters so this instance
        // stops receiving events from later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static BaseResponse<VisitorCreateTokenResponse> parse(String json) throws Exception {
        return BaseParser.parseJsonObject(new JSONObject(json), VisitorCreateTokenResponse.class);
    }

    @Test
    public void onlyCookieFailurePostsEvent() throws Exception {
        // 1020 is an error code, and 200 is success; neither posts an event.
        parse("{\"RspHeader\":{\"ErrNo\":1020,\"ErrMsg\":\"\"}}");
        parse("{\"RspHeader\":{\"ErrNo\":200,\"ErrMsg\":\"\"}}");
        // A null response is accepted and posts nothing.
        BaseParser.checkResponse(null);
        assertTrue(mEventCodes.isEmpty());

        BaseResponse<VisitorCreateTokenResponse> rsp = parse("{\"RspHeader\":{\"ErrNo\":1010,\"ErrMsg\":\"\"}}");
        assertFalse(rsp.isSuccess());
        // ErrMsg is empty, so failMsg falls back to the known text for 1010.
        assertEquals("校验cookie失败", rsp.failMsg());
        assertEquals(1, mEventCodes.size());
        assertEquals(1010, (int) mEventCodes.get(0));
    }

    @Test
    public void failMsgPrefersServerTextThenKnownCodeThenNumber() throws Exception {
        // Order: the server's ErrMsg first, then the known text for the code, then a generic
        // message carrying the number, as with 9999.
        assertEquals("手机号格式不对", parse("{\"RspHeader\":{\"ErrNo\":1040,\"ErrMsg\":\"手机号格式不对\"}}").failMsg());
        assertEquals("登录密码错误", parse("{\"RspHeader\":{\"ErrNo\":1040}}").failMsg());
        assertEquals("服务端错误，错误码：9999", parse("{\"RspHeader\":{\"ErrNo\":9999}}").failMsg());
    }

    @Test
    public void replyWithoutRspJsonOrHeader() throws Exception {
        BaseResponse<VisitorCreateTokenResponse> noJson = parse("{\"RspHeader\":{\"ErrNo\":200,\"ErrMsg\":\"\"}}");
        assertTrue(noJson.isSuccess());
        // A successful reply with no RspJson gives success with a null object.
        assertNull(noJson.getRspObject());

        // With no header, ErrNo is 0 and failMsg is "" rather than the generic numbered message,
        // and the response is not a success.
        BaseResponse<VisitorCreateTokenResponse> empty = parse("{}");
        assertFalse(empty.isSuccess());
        assertEquals(0, empty.getErrNo());
        assertEquals("", empty.failMsg());
        assertNull(empty.getRspObject());
        assertTrue(mEventCodes.isEmpty());
    }
}
