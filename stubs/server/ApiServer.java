// Stand-in for the app's API server, which can't be had: a small in-memory replacement on
// com.sun.net.httpserver that answers the BaseModelApi paths the app calls, in the envelope that
// BaseParser reads ({"RspHeader":{"ErrNo","ErrMsg"},"RspJson":"<json>"}). Verification codes and
// requests go to stdout in place of an SMS. Run: java -cp <classes:gson> server.ApiServer
// (-Dserver.port=80, -Dks3.bucket.dir=<folder the KS3 replacement writes to>).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ApiServer {
    static final String PREFIX = "/v2.0";
    static final int[] PRICES = {6, 30, 98, 298};
    /** The business (vendor) id of this server's users: 1008 is the one the primary hosts serve. */
    static final int BUSINESS_ID = 1008;
    static final int OK = 200, E_COOKIE = 1010, E_UNREGISTERED = 1030, E_PASSWORD = 1040,
            E_REGISTERED = 1060, E_CODE = 1220, E_CONTENT = 1000, E_DB = 1050, E_MONEY = 3001;

    /** A failed call: its error number goes into RspHeader.ErrNo. */
    static class Fail extends RuntimeException {
        final int no;

        Fail(int no, String msg) {
            super(msg);
            this.no = no;
        }
    }

    static class User {
        int openId, sex, age, level = 1, exp, diamonds, charm, consume, roomId, auditType = 1, reviewStat, agentId;
        String phone, password, name, sign = "", avatar = "", city = "", star = "", birth = "", cover = "",
                shopUrl = "", futureAvatar = "", trueName = "", idCard = "", auditPhone = "", auditReason = "";
        List<String> idPhotos = new ArrayList<>();
        boolean anchor, official, visitor, pushOn = true, pushFans = true, watched, zhima;
        String pushRegId;
        long vipEnd, vipGoodsId;
        final Set<Integer> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>();
        final Map<Integer, Integer> freeGifts = new HashMap<>();
        final Set<Integer> awarded = new LinkedHashSet<>();
        final List<JsonObject> consumes = new ArrayList<>(), honors = new ArrayList<>();
        int currentRoom;
    }

    static class Room {
        int roomId, anchor, liveId, likes, charm, maxViewers;
        boolean living, isPublic = true;
        String title = "", topic = "", desc = "";
        long beginTime;
        final Set<Integer> viewers = new LinkedHashSet<>(), managers = new LinkedHashSet<>(),
                forbidden = new LinkedHashSet<>();
        final List<JsonObject> comments = new ArrayList<>();
        final Map<Integer, Integer> contribution = new LinkedHashMap<>();
    }

    static class Vod {
        int anchor, roomId, liveId, views;
        String title, topic;
        long time;
    }

    static class Trade {
        int id, openId, diamonds, fee;
        boolean paid;
    }

    final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom mRandom = new SecureRandom();
    final Map<String, Function<Call, Object>> mRoutes = new HashMap<>();
    final Map<Integer, User> mUsers = new LinkedHashMap<>();
    final Map<String, Integer> mSessions = new HashMap<>();
    final Map<String, String> mCodes = new HashMap<>(), mPictureCodes = new HashMap<>();
    final Map<String, Integer> mSmsCount = new HashMap<>();
    /** An SMS code is good for ten minutes (server.code.lifetime in ms). */
    static final long CODE_LIFETIME_MS = Long.getLong("server.code.lifetime", 600000L);
    final Map<String, Long> mCodeExpiry = new HashMap<>();
    final Map<Integer, Room> mRooms = new LinkedHashMap<>();
    final Map<Integer, Vod> mVods = new LinkedHashMap<>();
    final Map<Integer, Trade> mTrades = new HashMap<>();
    final Map<String, Integer> mRedPackets = new HashMap<>();
    final Map<String, Set<Integer>> mRedPacketGrabbers = new HashMap<>();
    final List<JsonObject> mGifts = new ArrayList<>(), mTopics = new ArrayList<>(), mBanners = new ArrayList<>(),
            mStartPages = new ArrayList<>(), mFeedbacks = new ArrayList<>(), mReports = new ArrayList<>(),
            mMails = new ArrayList<>(), mSysMessages = new ArrayList<>(), mPushes = new ArrayList<>();
    final Map<String, byte[]> mImages = new java.util.concurrent.ConcurrentHashMap<>();
    final File mBucketDir = new File(System.getProperty("ks3.bucket.dir",
            new File(System.getProperty("java.io.tmpdir"), "ks3-bucket").getPath()));
    final byte[] mKs3Secret = new byte[20];
    /** 审核后台发布的新版本（/operator/publishversion），没有发布时为 null */
    JsonObject mVersion;
    final int mStarted = now();
    int mNextId = 10000, mNextRoom = 1000, mNextLive = 500, mNextTrade = 9000, mNextTopic = 20;

    /** One request: parsed parameters (JSON body, form or query), its cookie and the host it came for. */
    class Call {
        final JsonObject in;
        final String cookie, host, path;
        /** A session key to hand back in a Set-Cookie header. */
        String newCookie;
        /** The app's version ("cv" of its Statistics header), "" when it sends none. */
        String version = "";

        Call(JsonObject in, String cookie, String host, String path) {
            this.in = in;
            this.cookie = cookie;
            this.host = host;
            this.path = path;
        }

        JsonElement get(String... keys) {
            for (String k : keys) {
                if (in.has(k) && !in.get(k).isJsonNull()) {
                    return in.get(k);
                }
            }
            return null;
        }

        String s(String... keys) {
            JsonElement e = get(keys);
            return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(int def, String... keys) {
            JsonElement e = get(keys);
            try {
                return e == null ? def : e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0)
                        : (int) Double.parseDouble(e.getAsString());
            } catch (RuntimeException ex) {
                return def;
            }
        }

        boolean b(String... keys) {
            return i(0, keys) == 1;
        }

        /** The numbers of a list parameter. */
        List<Integer> ints(String key) {
            List<Integer> out = new ArrayList<>();
            JsonElement e = get(key);
            if (e != null && e.isJsonArray()) {
                e.getAsJsonArray().forEach(x -> out.add(x.getAsInt()));
            }
            return out;
        }

        User me() {
            Integer id = cookie == null ? null : mSessions.get(cookie);
            if (id == null) {
                throw new Fail(E_COOKIE, "");
            }
            return mUsers.get(id);
        }

        User other(int openId) {
            User u = mUsers.get(openId);
            if (u == null) {
                throw new Fail(E_DB, "no such user " + openId);
            }
            return u;
        }

        Room room(int roomId) {
            Room r = mRooms.get(roomId);
            if (r == null) {
                throw new Fail(E_DB, "no such room " + roomId);
            }
            return r;
        }

        String url(String path) {
            return "http://" + host + path;
        }
    }

    // ------------------------------------------------------------------ JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) {
            return;
        } else if (v instanceof JsonElement) {
            o.add(k, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(k, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(k, (Boolean) v);
        } else {
            o.addProperty(k, v.toString());
        }
    }

    static JsonArray arr(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) {
            if (x instanceof JsonElement) {
                a.add((JsonElement) x);
            } else if (x instanceof Number) {
                a.add((Number) x);
            } else {
                a.add(String.valueOf(x));
            }
        }
        return a;
    }

    JsonObject banners(Call c, int start, int len) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : page(mBanners, start, len)) {
            JsonObject x = b.deepCopy();
            x.addProperty("ImageUrl", abs(c, x.get("ImageUrl").getAsString()));
            x.addProperty("LinkUrl", h5(c) + x.get("LinkUrl").getAsString());
            x.addProperty("StartTime", mStarted - 3600);
            x.addProperty("EndTime", mStarted + 86400 * 30);
            x.addProperty("UpdateTime", mStarted);
            out.add(x);
        }
        return obj("ShowTime", 5, "BannerList", arr(out));
    }

    static <T> List<T> page(List<T> all, int start, int len) {
        start = Math.max(0, Math.min(start, all.size()));
        int end = len <= 0 ? all.size() : Math.min(all.size(), start + len);
        return new ArrayList<>(all.subList(start, end));
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // ------------------------------------------------------------------ set-up

    public ApiServer() {
        mRandom.nextBytes(mKs3Secret);
        route();
        seed();
    }

    User newUser(String phone, String password, String name) {
        User u = new User();
        u.openId = ++mNextId;
        u.phone = phone;
        u.password = password;
        u.name = name;
        mUsers.put(u.openId, u);
        return u;
    }

    String login(User u) {
        byte[] b = new byte[16];
        mRandom.nextBytes(b);
        String key = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        mSessions.put(key, u.openId);
        return key;
    }

    Room newRoom(User anchor) {
        Room r = new Room();
        r.roomId = ++mNextRoom;
        r.anchor = anchor.openId;
        anchor.roomId = r.roomId;
        anchor.anchor = true;
        mRooms.put(r.roomId, r);
        return r;
    }

    void beginLive(Room r, String title, String topic) {
        r.living = true;
        r.liveId = ++mNextLive;
        r.title = title;
        r.topic = topic;
        r.beginTime = System.currentTimeMillis();
        r.viewers.clear();
        r.likes = 0;
        r.maxViewers = 0;
        r.charm = 0;
    }

    void seed() {
        String[][] anchors = {{"13800000001", "小雨", "北京"}, {"13800000002", "阿杰", "上海"}, {"13800000003", "糖糖", "广州"},
                {"13800000004", "小鹿", "深圳"}, {"13800000005", "大鹏", "成都"}};
        String[] topics = {"唱歌", "聊天", "游戏", "户外"};
        for (String t : topics) {
            mTopics.add(obj("TopicId", ++mNextTopic, "TopicName", t));
        }
        for (int i = 0; i < anchors.length; i++) {
            User a = newUser(anchors[i][0], "123456", anchors[i][1]);
            a.sex = i % 2 == 0 ? 2 : 1;
            a.city = anchors[i][2];
            a.level = 10 + i * 5;
            a.charm = 1000 * (i + 1);
            a.sign = "欢迎来到" + a.name + "的直播间";
            a.avatar = "/static/avatar" + (i + 1) + ".png";
            a.auditType = 3;
            Room r = newRoom(a);
            if (i < 2) {
                beginLive(r, a.name + "的直播", topics[i]);
            }
            Vod v = new Vod();
            v.anchor = a.openId;
            v.roomId = r.roomId;
            v.liveId = ++mNextLive;
            v.title = a.name + "的精彩回放";
            v.topic = topics[i % topics.length];
            v.time = System.currentTimeMillis() - 86400000L * (i + 1);
            v.views = 100 * (i + 1);
            mVods.put(v.liveId, v);
        }
        newUser("13900000000", "123456", "观众小王").diamonds = 1000;
        // 会员还剩两天的观众：首页提示续费
        User vip = newUser("13900000001", "123456", "会员小李");
        vip.vipEnd = mStarted + 2 * 86400;
        vip.vipGoodsId = 1;
        vip.diamonds = 100;
        mUsers.get(10001).follows.add(10002);
        mUsers.get(10002).follows.add(10001);
        String[][] gifts = {{"1", "玫瑰", "0"}, {"2", "棒棒糖", "10"}, {"3", "跑车", "100"}, {"4", "游艇", "500"},
                {"5", "城堡", "1000"}, {"6", "红包", "200"}};
        for (String[] g : gifts) {
            String img = "/static/gift" + g[0] + ".png";
            // 红包带全屏帧动画(动画类型2、展示类型2)：动画播完客户端弹出抢红包
            boolean packet = g[0].equals("6");
            mGifts.add(obj("GiftId", Integer.parseInt(g[0]), "GiftName", g[1], "GiftUrl", img,
                    "GiftFictitiousPrice", Integer.parseInt(g[2]), "GiftAnimationType", packet ? 2 : 0,
                    "GiftShownType", packet || Integer.parseInt(g[2]) >= 500 ? 2 : 1, "IsContinueSend", Integer.parseInt(g[2]) < 100 ? 1 : 0,
                    "GiftSetUrl", "", "GiftAnimUrl", packet ? "/static/gift6_anim.png" : "", "GiftKeyFrameUrl", img, "GiftLottieUrl", ""));
        }
        mBanners.add(obj("BannerId", 1, "Title", "会员特权", "ImageUrl", "/static/banner1.png", "LinkUrl", "/my/vip", "Platform", 0));
        mBanners.add(obj("BannerId", 2, "Title", "充值优惠", "ImageUrl", "/static/banner2.png", "LinkUrl", "/my/pay", "Platform", 0));
        mStartPages.add(obj("Id", 1, "ImageUrl", "/static/startpage1.png", "LinkUrl", "", "StayTime", 3000));
        mSysMessages.add(obj("Time", now(), "MessageType", 3, "No", 1,
                "RemindMsg", obj("RemindMsgType", 8, "SystemMsg", obj("Text", "欢迎使用直播", "Href", "").toString()).toString()));
        int[] colors = {0xE91E63, 0x3F51B5, 0x009688, 0xFF9800};
        for (String n : new String[]{"startpage1", "banner1", "banner2", "avatar1", "avatar2", "avatar3", "avatar4", "avatar5", "cover",
                "gift1", "gift2", "gift3", "gift4", "gift5", "gift6", "gift6_anim"}) {
            mImages.put("/static/" + n + ".png", png(colors[Math.abs(n.hashCode()) % colors.length], null));
        }
    }

    static byte[] png(int rgb, String text) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        if (text != null) {
            g.setColor(Color.BLACK);
            g.drawString(text, 8, 36);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ views of the state

    String abs(Call c, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : c.url(path);
    }

    /** The H5 host that goes with the API host the request came to (dev.live.… -> dev.m.…). */
    String h5(Call c) {
        return "http://" + c.host.replace("live.", "m.");
    }

    String pullUrl(Call c, Room r) {
        return "rtmp://" + c.host.replaceFirst(":\\d+$", "") + "/live/" + r.roomId;
    }

    int fans(User u) {
        int n = 0;
        for (User x : mUsers.values()) {
            if (x.follows.contains(u.openId)) {
                n++;
            }
        }
        return n;
    }

    boolean vip(User u) {
        return u.vipEnd > now();
    }

    JsonObject attrs(Call c, User u, List<Integer> types) {
        JsonArray list = new JsonArray();
        int[] all = {1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 22, 23, 24, 27, 34};
        for (int t : all) {
            if (!types.isEmpty() && !types.contains(-1) && !types.contains(t)) {
                continue;
            }
            Object v;
            switch (t) {
                case 1: v = u.name; break;
                case 2: v = abs(c, u.avatar); break;
                case 3: v = u.sex; break;
                case 4: v = u.anchor ? 1 : 0; break;
                case 5: v = u.roomId; break;
                case 7: v = u.follows.size(); break;
                case 8: v = fans(u); break;
                case 9: v = historyPlays(u); break;
                case 10: v = 0; break;
                case 11: v = u.sign; break;
                case 12: v = u.level; break;
                case 13: v = u.diamonds; break;
                case 14: v = abs(c, u.cover); break;
                case 15: v = u.diamonds; break;
                case 16: v = u.charm; break;
                case 17: v = u.exp; break;
                case 18: v = u.consume; break;
                case 22: v = u.city; break;
                case 23: v = u.star; break;
                case 24: v = u.age; break;
                case 27: v = u.birth; break;
                default: v = vip(u) ? 1 : 0; break;
            }
            list.add(v instanceof Number ? obj("AttrType", t, "ValueInt", v, "ValueString", String.valueOf(v))
                    : obj("AttrType", t, "ValueInt", 0, "ValueString", v));
        }
        return obj("OpenId", u.openId, "UserAttrList", list);
    }

    int historyPlays(User u) {
        int n = 0;
        for (Vod v : mVods.values()) {
            n += v.anchor == u.openId ? 1 : 0;
        }
        return n;
    }

    JsonObject liveItem(Call c, Room r) {
        User a = mUsers.get(r.anchor);
        return obj("RoomId", r.roomId, "LiveId", r.liveId, "AnchorOpenId", a.openId, "AnchorName", a.name,
                "AnchorUrl", abs(c, a.avatar), "AnchorLevel", a.level, "AnchorSex", a.sex, "AnchorInfo", a.sign,
                "AnchorPos", 0, "AnchorTitle", r.title, "TopicName", r.topic, "Location", a.city,
                "Thumbnail", abs(c, a.cover.isEmpty() ? a.avatar : a.cover), "RoomUserNumber", r.viewers.size(),
                "PullStreamUrl", pullUrl(c, r), "HlsPlayUrl", c.url("/hls/" + r.roomId + ".m3u8"), "PlayType", 1,
                "CharmDayRank", 0);
    }

    JsonObject vodItem(Call c, Vod v) {
        User a = mUsers.get(v.anchor);
        return obj("LiveId", v.liveId, "OpenId", a.openId, "NickName", a.name, "HeadUrl", abs(c, a.avatar),
                "Thumbnail", abs(c, a.avatar), "LiveName", v.title, "TopicName", v.topic, "AnchorPos", a.city,
                "M3u8Url", c.url("/vod/" + v.liveId + ".m3u8"), "ViewerNum", v.views, "BeginLiveTime", (int) (v.time / 1000));
    }

    JsonObject relationUser(Call c, User me, User u) {
        return obj("OpenId", u.openId, "Name", u.name, "Url", abs(c, u.avatar), "Level", u.level, "SexType", u.sex,
                "UserDesc", u.sign, "CharmValue", u.charm, "IsOfficial", u.official, "CreateTime", now(),
                "RelationValue", me != null && me.follows.contains(u.openId), "Remind", u.pushOn);
    }

    /** A user as the search list and the recommended anchors show one. */
    JsonObject searchUser(Call c, User me, User u) {
        Room r = mRooms.get(u.roomId);
        boolean live = r != null && r.living;
        boolean follow = me != null && me.follows.contains(u.openId);
        return obj("OpenId", u.openId, "NickName", u.name, "HeadUrl", abs(c, u.avatar), "Url", abs(c, u.avatar),
                "Level", u.level, "Sex", u.sex, "RoomId", u.roomId, "Thumbnail", 0, "AnchorInfo", u.sign,
                "Abstract", u.sign, "Charm", u.charm, "RoomUserNumber", live ? r.viewers.size() : 0,
                "PullStreamUrl", live ? pullUrl(c, r) : "", "HdlPlayUrl", live ? c.url("/flv/" + r.roomId + ".flv") : "",
                "IsConcern", follow ? 1 : 0, "Follow", follow, "IsLive", live ? 1 : 0, "LiveType", live ? 1 : 0,
                "IsOfficial", u.official);
    }

    /** The watchers of a room, most charming first, as the room screens list them. */
    JsonArray viewers(Call c, Room r) {
        List<JsonObject> out = new ArrayList<>();
        r.viewers.stream().map(mUsers::get).sorted((x, y) -> y.charm - x.charm)
                .forEach(v -> out.add(obj("OpenId", v.openId, "Url", abs(c, v.avatar), "CharmValue", v.charm)));
        return arr(out);
    }

    /** A user in a short list (black list, room managers). */
    JsonObject brief(Call c, User u) {
        return obj("OpenId", u.openId, "NickName", u.name, "Url", abs(c, u.avatar), "Sex", u.sex, "Level", u.level,
                "IsOfficial", u.official, "BusinessId", BUSINESS_ID, "Detail", u.sign);
    }

    // ------------------------------------------------------------------ routes

    void on(String path, Function<Call, Object> handler) {
        mRoutes.put(PREFIX + path, handler);
    }

    void route() {
        // account
        on("/account/visitorcreatetoken", c -> {
            User u = newUser("", "", "游客" + (mNextId + 1));
            u.visitor = true;
            String key = login(u);
            c.newCookie = key;
            return obj("AccountStat", 2, "UserKey", key, "Token", key, "OpenId", u.openId, "VisitorOpenId", u.openId,
                    "NickName", u.name, "Url", "", "ExpiredTime", now() + 86400 * 30, "IsOfficial", false);
        });
        on("/account/querycookiestat", c -> {
            User u = c.me();
            c.newCookie = c.cookie;
            return obj("AccountStat", u.visitor ? 2 : 1, "OpenId", u.openId, "IsOfficial", u.official,
                    "CanResume", canResume(u));
        });
        on("/account/sendrecaptcha", c -> sendCode(c));
        on("/account/getvcode", c -> {
            String key = Integer.toHexString(mRandom.nextInt());
            String code = String.valueOf(1000 + mRandom.nextInt(9000));
            mPictureCodes.put(key, code);
            mImages.put("/static/vcode/" + key + ".png", png(0xEEEEEE, code));
            return obj("VcodeKey", key, "VcodeUrl", c.url("/static/vcode/" + key + ".png"));
        });
        on("/account/userregister", c -> {
            String phone = phone(c);
            if (byPhone(phone) != null) {
                throw new Fail(E_REGISTERED, "");
            }
            checkCode(c, phone);
            String pwd = c.s("Password");
            if (pwd.isEmpty()) {
                throw new Fail(E_CONTENT, "");
            }
            User u = newUser(phone, pwd, "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            return session(c, u);
        });
        on("/account/userlogin", c -> {
            String phone = phone(c);
            User u = byPhone(phone);
            if (u == null) {
                throw new Fail(E_UNREGISTERED, "");
            }
            if (u.password == null || !u.password.equals(c.s("Password"))) {
                throw new Fail(E_PASSWORD, "");
            }
            return session(c, u);
        });
        on("/account/findpassword", c -> {
            String phone = phone(c);
            User u = byPhone(phone);
            if (u == null) {
                throw new Fail(E_UNREGISTERED, "");
            }
            checkCode(c, phone);
            String pwd = c.s("Password");
            if (pwd.isEmpty()) {
                throw new Fail(E_CONTENT, "");
            }
            u.password = pwd;
            mSessions.values().removeIf(id -> id == u.openId);
            return session(c, u);
        });
        on("/account/thirdpartylogin", c -> {
            String union = c.s("UnionId");
            String platform = c.s("QuDaoId");
            if (union.isEmpty()) {
                throw new Fail(E_CONTENT, "");
            }
            User u = byPhone(platform + ":" + union);
            if (u == null) {
                u = newUser(platform + ":" + union, null, c.s("NickName").isEmpty() ? "用户" + union : c.s("NickName"));
                u.avatar = c.s("Url");
                u.sex = c.i(0, "Sex");
            }
            return session(c, u);
        });
        on("/account/userlogout", c -> {
            c.me();
            mSessions.remove(c.cookie);
            return obj();
        });
        on("/account/queryuserattr", c -> {
            User me = mSessions.containsKey(c.cookie) ? c.me() : null;
            List<Integer> ids = c.ints("OpenIdList");
            if (ids.isEmpty()) {
                ids.add(c.me().openId);
            }
            List<Integer> types = c.ints("AttrTypeList");
            List<JsonObject> out = new ArrayList<>();
            for (int id : ids) {
                User u = me != null && id == me.openId ? me : c.other(id);
                out.add(attrs(c, u, types));
            }
            return obj("UserAttrList", arr(out));
        });
        on("/account/setuserattr", c -> {
            User u = c.me();
            setAttrs(c, u);
            return obj();
        });
        on("/account/getmycoverpic", c -> {
            User u = c.me();
            return obj("CoverPicUrlList", arr(List.of(obj("DefaultType", u.cover.isEmpty() ? 1 : 0,
                    "CoverPicUrl", abs(c, u.cover.isEmpty() ? "/static/cover.png" : u.cover)))));
        });
        on("/account/setusercoverpic", c -> {
            c.me().cover = c.s("Url");
            return obj();
        });
        on("/account/queryiconreviewstat", c -> {
            User u = c.me();
            return obj("ReviewStat", u.reviewStat, "FutureUrl", abs(c, u.futureAvatar), "Reason", "");
        });
        // 主播申请（审核状态 1 未申请，2 待审核，3 通过，4 未通过）。Step 1：姓名、手机（带短信验证码）、经纪人号；
        // Step 3：证件号和身份证照片（或芝麻信用认证的结果），交上后待审核；Step 4：实名资料，之后去芝麻信用认证；
        // 没有 Step（旧版申请页）：一次交齐后待审核。审核结果由 /operator/auditanchor 定
        on("/account/anchorsubmitaudit", c -> {
            User u = c.me();
            int step = c.i(0, "Step");
            if (step != 3) {
                String name = c.s("TureName", "Name"), phone = c.s("Phone");
                if (name.trim().isEmpty()) {
                    throw new Fail(E_CONTENT, "请填写真实姓名");
                }
                if (!phone.matches("1\\d{10}")) {
                    throw new Fail(5008, "");
                }
                for (User o : mUsers.values()) {
                    if (o != u && o.auditType > 1 && phone.equals(o.auditPhone)) {
                        throw new Fail(1420, "");
                    }
                }
                if (step == 1 && (c.s("Captcha").isEmpty() || !c.s("Captcha").equals(mCodes.get(phone)))) {
                    throw new Fail(1150, "");
                }
                int agent = c.i(0, "AgentId");
                if (agent != 0 && (!mUsers.containsKey(agent) || mUsers.get(agent).visitor)) {
                    throw new Fail(1290, "");
                }
                if (step == 1) {
                    checkCode(c, phone);
                }
                u.trueName = name;
                u.auditPhone = phone;
                u.agentId = agent;
            }
            if (step != 1) {
                String idCard = c.s("AnchorIDCard", "IDCard");
                if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
                    throw new Fail(5009, "");
                }
                for (User o : mUsers.values()) {
                    if (o != u && o.auditType > 1 && idCard.equalsIgnoreCase(o.idCard)) {
                        throw new Fail(1430, "");
                    }
                }
                u.idCard = idCard;
                u.zhima |= step == 3 && c.b("bRetZmxy");
                List<String> photos = new ArrayList<>();
                for (String k : new String[]{"Url", "IdCardReverseUrl", "IdCardWithHandUrl"}) {
                    if (c.s(k).startsWith("http")) {
                        photos.add(c.s(k));
                    }
                }
                if (step == 0 && photos.isEmpty() || step == 3 && !u.zhima && photos.size() < 3) {
                    throw new Fail(E_CONTENT, "请上传身份证照片");
                }
                if (!photos.isEmpty()) {
                    u.idPhotos = photos;
                }
            }
            if (step == 0 || step == 3) {
                u.auditType = 2;
                u.auditReason = "";
            }
            return audit(u);
        });
        on("/account/anchorqueryauditstat", c -> audit(c.me()));
        // 审核后台（应用不调）：看申请的身份证照片，通过则成为主播，不通过带上原因
        on("/operator/auditanchor", c -> {
            User u = c.other(c.i(0, "OpenId"));
            if (u.auditType != 2) {
                throw new Fail(E_CONTENT, "没有待审核的申请");
            }
            u.auditType = c.b("Passed") ? 3 : 4;
            u.anchor |= u.auditType == 3;
            u.auditReason = c.s("Reason");
            JsonObject out = audit(u);
            out.add("IdPhotos", arr(u.idPhotos));
            return out;
        });
        on("/account/queryrelationblacklist", c -> {
            User u = c.me();
            List<JsonObject> out = new ArrayList<>();
            for (int id : u.blacks) {
                out.add(brief(c, mUsers.get(id)));
            }
            int start = c.i(0, "StartIndex");
            int end = c.i(0, "EndIndex");
            return obj("UserBlackListInfoList", arr(page(out, start, end > start ? end - start : 0)), "Total", out.size());
        });
        on("/account/operrelationblacklist", c -> {
            User u = c.me();
            int target = c.i(0, "OpenId");
            c.other(target);
            if (c.i(1, "OperType") == 1) {
                u.blacks.add(target);
                u.follows.remove(target);
            } else {
                u.blacks.remove(target);
            }
            return obj();
        });
        on("/account/queryuserblacklistrelation", c -> {
            User u = c.me();
            int target = c.i(0, "OpenId");
            return obj("BlackListStat", u.blacks.contains(target) ? 2 : 1);
        });
        on("/account/queryshopurllist", c -> {
            User u = c.me();
            // DefaultUrl 是用户存的店铺地址；ShopBaseUrlList 是可选的店铺站点，用户在其后填自己的路径
            return obj("ShopUrlInfo", obj("DefaultUrl", u.shopUrl, "ShopBaseUrlList", arr(List.of(h5(c) + "/shop"))));
        });
        on("/account/setusershopurl", c -> {
            c.me().shopUrl = c.s("ShopUrl");
            return obj();
        });
        on("/account/getmystructids", c -> {
            User u = c.me();
            return obj("OpenId", u.openId, "BusinessId", BUSINESS_ID);
        });
        // home page, rank, recommend
        on("/homepage/queryhomepageinfo", c -> {
            User me = mSessions.containsKey(c.cookie) ? c.me() : null;
            int id = c.i(me == null ? 0 : me.openId, "OpenId");
            User u = c.other(id);
            Room r = mRooms.get(u.roomId);
            return obj("OpenId", u.openId, "Name", u.name, "Url", abs(c, u.avatar), "Sign", u.sign, "Sex", u.sex,
                    "Level", u.level, "AccountBalance", u.diamonds, "CharmValue", u.charm, "FanNumber", fans(u),
                    "ConcernedNum", u.follows.size(), "RoomId", u.roomId, "RoomState", r != null && r.living ? 1 : 0,
                    "IsRecommender", false, "UserConsume", u.consume, "RealNameAuth", u.auditType == 3,
                    "HonorBaseList", arr(u.honors), "IsOfficial", u.official, "UrlAuditType", u.reviewStat,
                    "AuditUrl", abs(c, u.futureAvatar), "UserIdentity", u.anchor ? 2 : 1, "Income", String.valueOf(u.charm),
                    "VipEndTime", (int) u.vipEnd, "VipAttrStr", "", "VipStatus", vip(u) ? 1 : 0);
        });
        on("/homepage/queryrankinfo", c -> {
            User u = c.me();
            return obj("Level", u.level, "ExperienceValue", u.exp, "CriticalValue", u.level * 100, "OtherText", "");
        });
        on("/recommend/queryrecommendlist", c -> {
            User me = mSessions.containsKey(c.cookie) ? c.me() : null;
            int type = c.i(2, "ListType");
            List<JsonObject> out = new ArrayList<>();
            for (Room r : mRooms.values()) {
                if (r.living && r.isPublic && (type != 1 || me != null && me.follows.contains(r.anchor))
                        && (me == null || !me.blacks.contains(r.anchor))) {
                    out.add(liveItem(c, r));
                }
            }
            if (type == 3) {
                out.sort((a, b) -> b.get("LiveId").getAsInt() - a.get("LiveId").getAsInt());
            }
            int start = c.i(0, "StartIndex");
            int len = c.i(50, "Count");
            List<JsonObject> p = page(out, start, len);
            return obj("RecommendList", arr(p), "NextNumber", start + p.size() < out.size() ? start + p.size() : -1);
        });
        on("/recommend/queryanchorrecommendlist", c -> {
            User me = mSessions.containsKey(c.cookie) ? c.me() : null;
            List<JsonObject> out = new ArrayList<>();
            for (User u : mUsers.values()) {
                if (u.anchor && (me == null || u.openId != me.openId)) {
                    out.add(searchUser(c, me, u));
                }
            }
            return obj("AnchorRecommendList", arr(out));
        });
        // universal
        on("/universal/queryglobalconfiglist", c -> {
            List<JsonObject> out = new ArrayList<>();
            int[][] ints = {{122, 30}, {121, 60}, {120, 1}, {125, 60}, {129, 30}, {133, 2}, {134, 15}, {144, 800},
                    {145, 400}, {146, 1200}, {131, 48}, {132, 44100}, {136, 3}, {138, 1}, {142, 5}};
            for (int[] kv : ints) {
                out.add(obj("ConfigType", kv[0], "ValueInt", kv[1], "ValueString", ""));
            }
            String h5 = h5(c);
            String[][] strs = {{"123", "/about"}, {"124", "/protocol"}, {"188", "/liveprotocol"}, {"200", "/share"},
                    {"212", "/feedback"}, {"214", "/grade"}, {"187", "/income"}, {"204", "/account"}, {"222", "/ticket"},
                    {"223", "/consume"}, {"128", "/invite"}};
            for (String[] kv : strs) {
                out.add(obj("ConfigType", Integer.parseInt(kv[0]), "ValueInt", 0, "ValueString", h5 + kv[1]));
            }
            out.add(obj("ConfigType", 201, "ValueInt", 0, "ValueString", mGson.toJson(obj("RankingListList", arr(List.of(
                    obj("URL", h5 + "/my/rank/rich", "Title", "富豪", "Type", 0),
                    obj("URL", h5 + "/my/rank/charm", "Title", "主播", "Type", 1)))))));
            // 210: the banner list the main page shows (STQueryBannerListRsp as JSON)
            out.add(obj("ConfigType", 210, "ValueInt", 0, "ValueString", mGson.toJson(banners(c, 0, 0))));
            return obj("GlobalConfigList", arr(out));
        });
        on("/universal/querybannerlist", c -> banners(c, c.i(0, "Start"), c.i(0, "Len")));
        on("/universal/querystartpagelist", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : mStartPages) {
                JsonObject x = p.deepCopy();
                x.addProperty("ImageUrl", abs(c, x.get("ImageUrl").getAsString()));
                x.addProperty("StartTime", mStarted - 3600);
                x.addProperty("EndTime", mStarted + 86400 * 30);
                out.add(x);
            }
            return obj("StartPageList", arr(out));
        });
        // 发布的版本比应用报的版本（Statistics 头的 cv）新时答更新，安装包在 Url 上
        on("/universal/checknewversion", c -> {
            boolean newer = mVersion != null && compareVersion(mVersion.get("AppNewVersion").getAsString(), c.version) > 0;
            JsonObject out = newer ? mVersion.deepCopy() : obj("UpdateMethod", 0, "AppNewVersion", "", "ApkMd5", "", "Url", "", "ReleaseNotes", "");
            out.addProperty("Url", abs(c, out.get("Url").getAsString()));
            out.addProperty("Delay", 0);
            out.addProperty("NextCallDelay", 86400);
            return out;
        });
        // 审核后台（应用不调）：发布新版本（版本号、说明、更新方式 1 普通 2 强制、Base64 的安装包），答安装包的地址和 MD5
        on("/operator/publishversion", c -> {
            String version = c.s("AppNewVersion");
            int method = c.i(1, "UpdateMethod");
            byte[] apk = Base64.getDecoder().decode(c.s("Apk"));
            if (!version.matches("\\d+(\\.\\d+)*") || method < 1 || method > 2 || apk.length == 0) {
                throw new Fail(E_CONTENT, "");
            }
            String path = "/static/update/" + version + ".apk";
            mImages.put(path, apk);
            mVersion = obj("UpdateMethod", method, "AppNewVersion", version, "ApkMd5", md5(apk), "Url", path,
                    "ReleaseNotes", c.s("ReleaseNotes"));
            return obj("Url", c.url(path), "ApkMd5", md5(apk));
        });
        on("/universal/queryuploadinfo", c -> {
            User u = c.me();
            String key = "u" + u.openId + "/" + c.i(1, "TokenType") + "_" + System.currentTimeMillis() + ".jpg";
            // Ks3Domain is the API host itself, not a KS3 endpoint, and DownloadUrl is served by
            // file() from mBucketDir, with the bucket name as the first folder:
            // /ks3/live-upload/u10006/1_<ms>.jpg is read from <bucket
            // dir>/live-upload/u10006/1_<ms>.jpg.
            return obj("BucketName", "live-upload", "Ks3Domain", c.host, "ObjectKey", key,
                    "DownloadUrl", c.url("/ks3/live-upload/" + key));
        });
        on("/universal/getauthinfo", c -> {
            c.me();
            String toSign = c.s("HttpVerb") + "\n" + c.s("ContentMd5") + "\n"
                    + c.s("ContentType") + "\n" + c.s("Date") + "\n" + c.s("Headers")
                    + (c.s("Headers").isEmpty() ? "" : "\n") + c.s("Resource");
            // KS3 itself checks a KSS signature against the account's secret key. Here the key is
            // the 20 random bytes drawn in the constructor and the access key is the fixed word
            // live, so KS3 would refuse this token, and a token signed in an earlier run no longer
            // matches after a restart.
            String sig = hmac(toSign);
            return obj("Token", "KSS live:" + sig);
        });
        // message
        on("/message/getimtokens", c -> imTokens(c));
        // RTC令牌属于应用的RTC厂商唯一名（Constants.DEFAULT_RTC），客户端只取含此名的令牌
        on("/message/getrtctokens", c -> {
            User u = c.me();
            return obj("IMTokenList", arr(List.of(obj("Vender", c.i(1, "Vender"), "Token", "tiantian." + token(u, "rtc"),
                    "ExpiredTime", now() + 86400, "Weight", 1, "VendorUniqName", "tiantian"))));
        });
        on("/message/sendmail", c -> {
            User u = c.me();
            JsonElement mail = c.get("MailMsg");
            Call m = new Call(mail != null && mail.isJsonObject() ? mail.getAsJsonObject() : new JsonObject(), c.cookie, c.host, c.path);
            int to = m.i(0, "ToOpenId");
            if (mUsers.containsKey(to) && mUsers.get(to).blacks.contains(u.openId)) {
                throw new Fail(E_CONTENT, "对方已将你拉黑");
            }
            // 私信经IM送达收信人：内容是IM私聊消息的正文（MsgType 200，带序号No和毫秒时间TimeMs），由IM替代品经/im/pull取走；
            // 发信人的资料取服务端所存
            JsonObject mailMsg = m.in.deepCopy();
            obj("FromOpenId", u.openId, "FromBusinessId", BUSINESS_ID, "FromName", u.name, "FromAvatarUrl", abs(c, u.avatar),
                    "FromLevel", u.level, "FromSex", u.sex, "SenderIsOfficial", u.official).entrySet().forEach(e -> mailMsg.add(e.getKey(), e.getValue()));
            long ms = System.currentTimeMillis();
            int no = mMails.size() + 1, time = (int) (ms / 1000);
            mMails.add(obj("No", no, "From", String.valueOf(u.openId), "To", String.valueOf(to), "Time", time,
                    "Content", obj("MsgType", 200, "Time", time, "TimeMs", ms, "No", no, "MailMsg", mailMsg).toString()));
            return obj();
        });
        on("/message/bindpush", c -> {
            User u = c.me();
            String regId = c.s("RegistrationId");
            if (regId.isEmpty()) {
                throw new Fail(E_CONTENT, "RegistrationId");
            }
            for (User x : mUsers.values()) {
                if (regId.equals(x.pushRegId)) {
                    x.pushRegId = null;
                }
            }
            u.pushRegId = regId;
            return obj();
        });
        // 推送替代品(cn.jpush.android.api.JPushInterface)取走给它的注册id、序号After之后的推送；Last是最后的序号
        on("/push/pull", c -> {
            String regId = c.s("RegistrationId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : page(mPushes, c.i(0, "After"), 0)) {
                if (p.get("RegistrationId").getAsString().equals(regId)) {
                    out.add(p);
                }
            }
            return obj("Last", mPushes.size(), "PushList", arr(out));
        });
        // IM替代品(io.rong.imlib.LocalImHub)取走序号After之后接受的私信和房间消息，私信投到收信人(To)的会话，房间消息投给聊天室(Room)的成员；Last是最后的序号
        on("/im/pull", c -> {
            int after = c.i(0, "After");
            return obj("Last", mMails.size(), "MailList", arr(page(mMails, after, 0)));
        });
        on("/message/syncmessage", c -> {
            c.me();
            String snap = c.s("Snapshot");
            if (c.i(3, "MsgType") == 4) {
                JsonObject rules = obj("Time", now(), "MessageType", 4, "RuleList", arr(List.of(
                        obj("Content", "欢迎来到直播间，请文明发言", "Href", ""))));
                return obj("Snapshot", "rules1", "MessageList", arr(List.of(rules)));
            }
            List<JsonObject> out = new ArrayList<>();
            int last = snap.matches("\\d+") ? Integer.parseInt(snap) : 0;
            for (JsonObject m : mSysMessages) {
                if (m.get("No").getAsInt() > last) {
                    out.add(m);
                }
            }
            int next = mSysMessages.isEmpty() ? 0 : mSysMessages.get(mSysMessages.size() - 1).get("No").getAsInt();
            return obj("Snapshot", String.valueOf(next), "MoreMsg", false, "MsgList", arr(out));
        });
        on("/userstate/reportuserstate", c -> {
            User u = c.me();
            Room r = mRooms.get(c.i(u.currentRoom, "RoomId"));
            boolean own = r != null && r.anchor == u.openId;
            return obj("RoomLiveType", r == null ? 0 : r.living ? 1 : 2, "LiveTime", own && r.living ? liveSeconds(r) : 0,
                    "ViewerNum", r == null ? 0 : r.viewers.size(), "CharmValue", r == null ? 0 : r.charm);
        });
        // rooms
        on("/room/beginlive", c -> {
            User u = c.me();
            if (u.visitor) {
                throw new Fail(1180, "");
            }
            Room r = mRooms.containsKey(u.roomId) ? mRooms.get(u.roomId) : newRoom(u);
            beginLive(r, c.s("Title"), c.s("TopicName"));
            r.desc = c.s("Description");
            // 开播提醒推给开着提醒、绑定了推送的粉丝
            for (User x : mUsers.values()) {
                if (x.follows.contains(u.openId) && x.pushOn && x.pushRegId != null) {
                    JsonObject live = obj("OpenId", u.openId, "RoomId", r.roomId, "Name", u.name,
                            "ImageUrl", abs(c, u.avatar), "PullStreamUrl", pullUrl(c, r));
                    JsonObject remind = obj("RemindMsgType", 14, "Alert", "您关注的" + u.name + "开播了，赶快去围观吧!",
                            "StartLiveRemindMsg", live.toString());
                    int no = mPushes.size() + 1;
                    // JPush would deliver this to the device. Here it is only appended to mPushes,
                    // and the push replacement gets it when it polls /push/pull with this
                    // RegistrationId and an After below its No.
                    mPushes.add(obj("No", no, "RegistrationId", x.pushRegId, "Message",
                            obj("MessageType", 3, "No", no, "Time", now(), "RemindMsg", remind.toString()).toString()));
                }
            }
            return obj("RoomId", r.roomId, "LiveId", r.liveId, "ConcernedNum", fans(u), "CharmValue", u.charm,
                    "RoomUserList", viewers(c, r), "ShopUrl", u.shopUrl, "DefaultShopUrl", "");
        });
        on("/room/endlive", c -> {
            User u = c.me();
            Room r = c.room(c.i(u.roomId, "RoomId"));
            if (r.anchor != u.openId) {
                throw new Fail(E_CONTENT, "not your room");
            }
            int secs = r.living ? liveSeconds(r) : 0;
            JsonObject figures = obj("ViewerNum", r.maxViewers, "CharmValue", r.charm, "LiveTime", secs);
            if (r.living) {
                roomMessage(u, r, 12, "EndLiveMsg", figures);
                Vod v = new Vod();
                v.anchor = u.openId;
                v.roomId = r.roomId;
                v.liveId = r.liveId;
                v.title = r.title.isEmpty() ? u.name + "的直播" : r.title;
                v.topic = r.topic;
                v.time = r.beginTime;
                v.views = r.maxViewers;
                mVods.put(v.liveId, v);
            }
            r.living = false;
            figures.addProperty("LiveDesc", secs < 180 ? "本次直播时长不足3分钟，不计入有效直播时长" : "");
            return figures;
        });
        on("/room/queryroominfo", c -> {
            Room r = c.room(c.i(0, "RoomId"));
            return obj("CharmValue", r.charm, "LiveTime", r.living ? liveSeconds(r) : 0,
                    "MatchAllPeopleNum", r.viewers.size(), "LiveType", r.living ? 1 : 2);
        });
        on("/room/userenterorquitroom", c -> {
            User u = c.me();
            Room r = c.room(c.i(0, "RoomId"));
            User a = mUsers.get(r.anchor);
            boolean enter = c.i(1, "Action") == 1;
            boolean changed = false;
            if (enter) {
                if (a.blacks.contains(u.openId)) {
                    throw new Fail(E_CONTENT, "你已被主播拉黑");
                }
                if (u.openId != r.anchor) {
                    changed = r.viewers.add(u.openId);
                }
                r.maxViewers = Math.max(r.maxViewers, r.viewers.size());
                u.currentRoom = r.roomId;
                u.watched = true;
            } else {
                changed = r.viewers.remove(u.openId);
                u.currentRoom = 0;
            }
            // 观众真的进出时，把进出和新的观众数告诉房间（STAudienceNumMsg 的魅力值读小写的 charmValue）
            if (changed) {
                JsonObject inOut = roomUser(c, u, r);
                inOut.addProperty("IsEnter", enter);
                roomMessage(u, r, 11, "RoomInOutMsg", inOut);
                roomMessage(u, r, 6, "AudienceNumMsg", obj("RoomId", r.roomId, "Num", r.viewers.size(), "BusinessId", BUSINESS_ID,
                        "charmValue", r.charm));
            }
            awardTasks(u);
            boolean manager = r.managers.contains(u.openId);
            return obj("AnchorOpenId", a.openId, "AnchorName", a.name, "AnchorUrl", abs(c, a.avatar), "LiveId", r.liveId,
                    "IsManager", manager, "IsConcern", u.follows.contains(a.openId) ? 1 : 0,
                    "ShopUrl", a.shopUrl, "DefaultShopUrl", "", "LiveType", r.living ? 1 : 2,
                    "MatchAllPeopleNum", r.viewers.size(), "LiveTime", r.living ? liveSeconds(r) : 0,
                    "RoomUserList", viewers(c, r), "RoomPeopleNum", r.viewers.size(), "CharmValue", r.charm);
        });
        on("/room/querypushstreamaddr", c -> {
            User u = c.me();
            Room r = c.room(c.i(u.roomId, "RoomId"));
            if (r.anchor != u.openId) {
                throw new Fail(E_CONTENT, "not your room");
            }
            return obj("Url", pullUrl(c, r) + "?liveId=" + r.liveId);
        });
        on("/room/querypullstreamaddr", c -> {
            Room r = c.room(c.i(0, "RoomId"));
            if (!r.living) {
                throw new Fail(E_CONTENT, "直播已结束");
            }
            return obj("Url", pullUrl(c, r));
        });
        on("/room/sendcomment", c -> {
            User u = c.me();
            Room r = c.room(c.i(u.currentRoom, "RoomId"));
            if (r.forbidden.contains(u.openId)) {
                throw new Fail(1300, "你已被禁言");
            }
            String text = c.s("Content");
            int type = c.i(0, "PresentType");
            int cost = type == 2 ? 1 : 0;
            if (u.diamonds < cost) {
                throw new Fail(E_CONTENT, "余额不足");
            }
            u.diamonds -= cost;
            r.charm += cost;
            mUsers.get(r.anchor).charm += cost;
            r.comments.add(obj("OpenId", u.openId, "Name", u.name, "Comment", text, "Time", now()));
            roomMessage(u, r, 1, "CommentMsg", obj("RoomId", r.roomId, "OpenId", u.openId, "Name", u.name, "Level", u.level,
                    "PresentType", type, "Text", text, "ImageUrl", abs(c, u.avatar)));
            return obj("Diamond", u.diamonds, "CharmValue", r.charm);
        });
        on("/room/sharedone", c -> {
            User u = c.me();
            Room r = c.room(c.i(0, "RoomId"));
            JsonObject share = roomUser(c, u, r);
            share.addProperty("Text", "分享了这个直播");
            roomMessage(u, r, 28, "ShareRoomMsg", share);
            return obj();
        });
        on("/room/clicklike", c -> {
            User u = c.me();
            Room r = c.room(c.i(u.currentRoom, "RoomId"));
            int num = Math.max(1, c.i(1, "Num"));
            r.likes += num;
            JsonObject like = roomUser(c, u, r);
            like.addProperty("Num", num);
            like.addProperty("PeopleNum", 1);
            roomMessage(u, r, 2, "ClickLikeMsg", arr(List.of(like)));
            return obj("LikeNum", r.likes);
        });
        on("/room/queryroomuserismanager", c -> {
            Room r = c.room(c.i(0, "RoomId"));
            return obj("IsManager", r.managers.contains(c.i(0, "OpenId")));
        });
        on("/room/forbidcomment", c -> {
            User u = c.me();
            Room r = c.room(c.i(u.currentRoom, "RoomId"));
            if (r.anchor != u.openId && !r.managers.contains(u.openId)) {
                throw new Fail(E_CONTENT, "没有权限");
            }
            int target = c.i(0, "OpenId");
            if (c.b("IsCancel", "Cancel") || c.i(1, "Forbid", "IsForbid", "Type", "OperType") == 0
                    || c.i(1, "Forbid", "IsForbid", "Type", "OperType") == 2) {
                r.forbidden.remove(target);
            } else {
                roomMessage(u, r, 20, "UserCommentForbiddenMsg", roomUser(c, c.other(target), r));
                r.forbidden.add(target);
            }
            return obj();
        });
        on("/room/operroommanager", c -> {
            User u = c.me();
            Room r = c.room(c.i(u.roomId, "RoomId"));
            if (r.anchor != u.openId) {
                throw new Fail(E_CONTENT, "没有权限");
            }
            int target = c.i(0, "OpenId");
            c.other(target);
            int op = c.i(1, "OperType");
            if (op == 1 || op == 3) {
                r.managers.add(target);
            } else {
                r.managers.remove(target);
            }
            return obj();
        });
        on("/room/queryroommanagerlist", c -> {
            User me = c.me();
            Room r = c.room(c.i(me.roomId, "RoomId"));
            List<JsonObject> out = new ArrayList<>();
            for (int id : r.managers) {
                out.add(brief(c, mUsers.get(id)));
            }
            return obj("RoomManagerList", arr(out));
        });
        // relation
        on("/relation/createrelation", c -> {
            User u = c.me();
            int target = c.i(0, "OpenId");
            c.other(target);
            if (target == u.openId) {
                throw new Fail(E_CONTENT, "不能关注自己");
            }
            u.follows.add(target);
            Room r = mRooms.get(u.currentRoom);
            if (r != null && r.living && r.anchor == target) {
                roomMessage(u, r, 29, "RelationMsgEx", roomUser(c, u, r));
            }
            awardTasks(u);
            return obj("Result", true);
        });
        on("/relation/createmultirelation", c -> {
            User u = c.me();
            for (int id : c.ints("OpenIdList")) {
                if (mUsers.containsKey(id) && id != u.openId) {
                    u.follows.add(id);
                }
            }
            awardTasks(u);
            return obj("Result", true);
        });
        on("/relation/deleterelation", c -> {
            User u = c.me();
            return obj("Result", u.follows.remove(c.i(0, "OpenId")));
        });
        on("/relation/isrelated", c -> {
            User u = c.me();
            return obj("Result", u.follows.contains(c.i(0, "OpenId")));
        });
        on("/relation/queryrelationuserlist", c -> {
            User me = mSessions.containsKey(c.cookie) ? c.me() : null;
            User u = c.other(c.i(me == null ? 0 : me.openId, "OpenId"));
            int type = c.i(1, "RelationType");
            List<JsonObject> out = new ArrayList<>();
            for (User x : mUsers.values()) {
                boolean in = type == 2 ? x.follows.contains(u.openId) : u.follows.contains(x.openId);
                if (in) {
                    out.add(relationUser(c, me, x));
                }
            }
            int start = c.i(0, "StartIndex");
            List<JsonObject> p = page(out, start, c.i(20, "Count"));
            return obj("RelationUserList", arr(p), "NextNumber", start + p.size() < out.size() ? start + p.size() : -1);
        });
        // gifts and money
        on("/gift/querygiftlist", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : mGifts) {
                JsonObject x = g.deepCopy();
                x.addProperty("GiftUrl", abs(c, x.get("GiftUrl").getAsString()));
                x.addProperty("GiftAnimUrl", abs(c, x.get("GiftAnimUrl").getAsString()));
                x.addProperty("GiftKeyFrameUrl", abs(c, x.get("GiftKeyFrameUrl").getAsString()));
                out.add(x);
            }
            return obj("GiftList", arr(out), "GiftStatus", 1);
        });
        on("/gift/queryfreegiftnum", c -> {
            User u = c.me();
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : u.freeGifts.entrySet()) {
                out.add(obj("GiftId", e.getKey(), "GiftNum", e.getValue()));
            }
            return obj("FreeGiftNumList", arr(out));
        });
        on("/gift/sendgift", c -> {
            User u = c.me();
            int giftId = c.i(0, "GiftId");
            int count = Math.max(1, c.i(1, "GiftNum"));
            JsonObject gift = null;
            for (JsonObject g : mGifts) {
                gift = g.get("GiftId").getAsInt() == giftId ? g : gift;
            }
            if (gift == null) {
                throw new Fail(E_DB, "no such gift");
            }
            int to = c.i(0, "ToOpenId");
            Room r = mRooms.get(c.i(u.currentRoom, "RoomId"));
            User anchor = to != 0 ? c.other(to) : mUsers.get(r == null ? 0 : r.anchor);
            if (anchor == null) {
                throw new Fail(E_CONTENT, "no receiver");
            }
            int free = u.freeGifts.getOrDefault(giftId, 0);
            int useFree = Math.min(free, count);
            int price = gift.get("GiftFictitiousPrice").getAsInt() * (count - useFree);
            if (u.diamonds < price || (gift.get("GiftFictitiousPrice").getAsInt() == 0 && useFree < count)) {
                throw new Fail(E_MONEY, "余额不足");
            }
            u.freeGifts.put(giftId, free - useFree);
            u.diamonds -= price;
            u.consume += price;
            u.exp += price;
            int level = u.level;
            u.level = Math.max(u.level, 1 + u.exp / 100);
            if (u.level > level) {
                privateMessage(u, 18, "UserLevelupMsg", obj("Level", u.level));
            }
            int value = gift.get("GiftFictitiousPrice").getAsInt() * count;
            anchor.charm += value;
            if (r != null && r.anchor == anchor.openId) {
                r.charm += value;
                r.contribution.merge(u.openId, value, Integer::sum);
            }
            u.consumes.add(obj("OpenId", anchor.openId, "Name", anchor.name, "Url", abs(c, anchor.avatar),
                    "Level", anchor.level, "ConsumeValue", price, "GiftId", giftId, "Time", now()));
            awardTasks(u);
            String secret = "";
            if (giftId == 6) {
                byte[] b = new byte[8];
                mRandom.nextBytes(b);
                secret = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
                mRedPackets.put(secret, price);
                mRedPacketGrabbers.put(secret, new LinkedHashSet<>());
            }
            if (r != null && r.anchor == anchor.openId) {
                roomMessage(u, r, 3, "GiftMsg", obj("RoomId", r.roomId, "OpenId", u.openId, "Name", gift.get("GiftName").getAsString(), "UserName", u.name, "Level", u.level,
                        "ImageUrl", abs(c, u.avatar), "GiftType", giftId, "GiftNum", count, "ContiniousTimes", count,
                        "CharmValue", r.charm, "RedPacketSecret", secret));
            }
            return obj("LastDiamonds", u.diamonds, "CharmValue", r != null ? r.charm : anchor.charm,
                    "CurFreeGiftNum", u.freeGifts.get(giftId), "RedPacketSecret", secret);
        });
        on("/redpacket/grabpacket", c -> {
            User u = c.me();
            String secret = c.s("Secret");
            Integer left = mRedPackets.get(secret);
            if (left == null) {
                throw new Fail(6406, "");
            }
            if (!mRedPacketGrabbers.get(secret).add(u.openId)) {
                throw new Fail(6403, "");
            }
            if (left <= 0) {
                throw new Fail(6402, "");
            }
            int got = Math.max(1, left / 2);
            mRedPackets.put(secret, left - got);
            u.diamonds += got;
            return obj("Diamond", got);
        });
        on("/gift/queryconsumelist", c -> {
            User u = c.me();
            int start = c.i(0, "StartIndex");
            List<JsonObject> p = page(u.consumes, start, c.i(20, "Count"));
            return obj("ConsumeInfoList", arr(p), "NextNumber", start + p.size() < u.consumes.size() ? start + p.size() : -1,
                    "AllConsume", u.consume);
        });
        on("/gift/querycontributionlist", c -> {
            User me = mSessions.containsKey(c.cookie) ? c.me() : null;
            User a = c.other(c.i(me == null ? 0 : me.openId, "OpenId"));
            List<JsonObject> out = new ArrayList<>();
            contributors(a.openId).forEach(e -> {
                User x = mUsers.get(e.getKey());
                out.add(obj("OpenId", x.openId, "Name", x.name, "Url", abs(c, x.avatar), "Level", x.level,
                        "CharmValue", e.getValue()));
            });
            int start = c.i(0, "StartIndex");
            List<JsonObject> p = page(out, start, c.i(20, "Count"));
            return obj("ContributionList", arr(p), "NextNumber", start + p.size() < out.size() ? start + p.size() : -1,
                    "TotalCount", a.charm);
        });
        on("/financial/getrechargeinfo", c -> {
            User u = c.me();
            List<JsonObject> prices = new ArrayList<>();
            for (int i = 0; i < PRICES.length; i++) {
                prices.add(obj("Id", i + 1, "PriceInYuan", PRICES[i], "DiamondAmount", PRICES[i] * 10));
            }
            return obj("PriceList", arr(prices), "AccountBalance", u.diamonds);
        });
        on("/financial/createtransaction", c -> {
            Trade t = trade(c, c.i(1, "FeeAmount"));
            // WeChat Pay's app payment needs the registered appid, the merchant's partnerid and a
            // sign made with the merchant key over all these fields. Here AppId and PartnerId are
            // 0 and Sign is this server's own HMAC-SHA1 of "trade" plus the id, so the trade is
            // only marked paid through /financial/paynotify.
            return obj("TransactionId", t.id, "AppId", 0, "PartnerId", 0, "PrepayId", t.id, "Package", "Sign=WXPay",
                    "Noncestr", Integer.toHexString(mRandom.nextInt()), "TimeStamp", now(), "Sign", hmac("trade" + t.id));
        });
        on("/financial/createalipaytransaction", c -> {
            int goods = c.i(0, "GoodsId");
            Trade t = trade(c, goods >= 1 && goods <= PRICES.length ? PRICES[goods - 1] : 1);
            // An Alipay order string also carries the partner, the seller, a subject, a notify URL
            // and an RSA sign with its sign_type. This one holds only out_trade_no and total_fee,
            // unsigned, and checkalipayresult reads just out_trade_no back out of the result.
            return obj("PayInfo", "out_trade_no=\"" + t.id + "\"&total_fee=\"" + t.fee + "\"");
        });
        on("/financial/createsdktransaction", c -> {
            Trade t = trade(c, c.i(1, "FeeAmount"));
            return obj("TransactionId", t.id, "FeeAmount", t.fee, "VirtualAmount", t.diamonds, "Timestamp", now(),
                    "Sign", hmac("trade" + t.id));
        });
        on("/financial/checktransactionstatus", c -> tradeState(c, c.i(0, "OutTradeNo")));
        on("/financial/checkalipayresult", c -> {
            Matcher m = Pattern.compile("out_trade_no=\"?(\\d+)").matcher(c.s("Result"));
            JsonObject state = tradeState(c, m.find() ? Integer.parseInt(m.group(1)) : 0);
            if (!"SUCCESS".equals(state.get("ResultInfo").getAsString())) {
                throw new Fail(E_MONEY, "未支付");
            }
            return state;
        });
        // The payment provider's notice: only a paid answer credits the diamonds.
        on("/financial/paynotify", c -> {
            // No provider signature is checked here. Any request that names an existing trade with
            // ResultInfo (or Result) SUCCESS credits its diamonds. Once paid is true, a repeat
            // notice credits nothing and only answers SUCCESS.
            Trade t = mTrades.get(c.i(0, "TransactionId"));
            if (t == null) {
                throw new Fail(E_DB, "no such trade");
            }
            if (!t.paid && "SUCCESS".equals(c.s("ResultInfo", "Result"))) {
                t.paid = true;
                mUsers.get(t.openId).diamonds += t.diamonds;
            }
            return obj("ResultInfo", t.paid ? "SUCCESS" : "NOTPAY");
        });
        on("/financial/getzfbzhimainfo", c -> {
            User u = c.me();
            u.trueName = c.s("TrueName");
            u.idCard = c.s("IDCard");
            // Zhima certification normally runs on Alipay's pages. Here the URL only points at
            // /zhima on the H5 host, and the certified state reaches the user only as bRetZmxy in
            // a Step 3 anchorsubmitaudit.
            return obj("Url", h5(c) + "/zhima?openid=" + u.openId);
        });
        // vip, tasks, honors
        on("/vip/querymyvipinfo", c -> {
            User u = c.me();
            JsonObject plan = vipGoods(u.vipGoodsId);
            return obj("ServerTime", now(), "VipEndTime", u.vipEnd, "VipGoodsId", u.vipGoodsId,
                    "Diamonds", plan == null ? 0 : plan.get("Diamonds").getAsInt(), "DiamondsBalance", u.diamonds, "VipGoodsName", vip(u) ? vipGoods().get(0).get("VipGoodsName").getAsString() : "");
        });
        on("/vip/queryvipgoodslist", c -> obj("VipGoodsList", arr(vipGoods())));
        on("/vip/buyvip", c -> {
            User u = c.me();
            long id = c.i(0, "GoodsId");
            JsonObject goods = vipGoods(id);
            if (goods == null) {
                throw new Fail(E_DB, "no such goods");
            }
            int price = goods.get("Diamonds").getAsInt();
            if (u.diamonds < price) {
                throw new Fail(E_MONEY, "余额不足");
            }
            u.diamonds -= price;
            u.consume += price;
            u.vipEnd = Math.max(u.vipEnd, now()) + goods.get("Duration").getAsLong() * 86400;
            u.vipGoodsId = id;
            return obj("VipEndTime", u.vipEnd, "DiamondsBalance", u.diamonds, "Diamonds", u.diamonds);
        });
        on("/vip/querymyviprights", c -> {
            User u = c.me();
            List<JsonObject> out = new ArrayList<>();
            if (vip(u)) {
                for (int t : new int[]{1, 2, 3}) {
                    out.add(obj("AttrType", t, "EndTime", (int) u.vipEnd));
                }
            }
            return obj("QueryVipRightsList", arr(out));
        });
        // Daily tasks; finishing one awards a free rose once (awardTasks; sendgift spends free gifts first).
        on("/task/querytasklist", c -> {
            User u = c.me();
            String[] names = {"观看直播", "送出礼物", "关注主播"};
            boolean[] finished = finished(u);
            List<JsonObject> tasks = new ArrayList<>();
            int done = 0;
            for (int i = 0; i < names.length; i++) {
                done += finished[i] ? 1 : 0;
                tasks.add(obj("TaskId", i + 1, "TaskMode", c.i(1, "UserType"), "TaskStatus", finished[i] ? 1 : 0,
                        "SonTaskList", arr(List.of(obj("TaskName", names[i], "TaskImage", "", "TaskRate", finished[i] ? 1 : 0,
                                "TaskValue", 1, "TaskUnit", "次", "SonTaskStatus", finished[i] ? 1 : 0))),
                        "AwardList", arr(List.of(obj("AwardName", "玫瑰", "AwardImage", c.url("/static/gift1.png"), "AwardNum", 1)))));
            }
            return obj("CompleteTask", done, "TotalTask", tasks.size(), "TaskList", arr(tasks));
        });
        // 戴上自己的一枚勋章（别的摘下）
        on("/honor/sethonorpendant", c -> {
            User u = c.me();
            int id = c.i(0, "HonorId");
            if (u.honors.stream().noneMatch(h -> h.get("HonorId").getAsInt() == id)) {
                throw new Fail(E_CONTENT, "没有这枚勋章");
            }
            u.honors.forEach(h -> h.addProperty("bPendantStatus", h.get("HonorId").getAsInt() == id));
            return obj();
        });
        // 审核后台（应用不调）：授予勋章的规则不在此处，由这个调用代为授予，并经IM告诉用户（39）
        on("/operator/granthonor", c -> {
            User u = c.other(c.i(0, "OpenId"));
            int id = c.i(0, "HonorId");
            if (c.s("HonorName").isEmpty() || c.s("HonorUrl").isEmpty()
                    || u.honors.stream().anyMatch(h -> h.get("HonorId").getAsInt() == id)) {
                throw new Fail(E_CONTENT, "");
            }
            JsonObject honor = obj("HonorId", id, "HonorName", c.s("HonorName"), "HonorUrl", abs(c, c.s("HonorUrl")));
            privateMessage(u, 39, "HonorMsg", honor);
            honor.addProperty("bPendantStatus", false);
            honor.addProperty("SortIdx", u.honors.size());
            u.honors.add(honor);
            return honor;
        });
        // topics, replays, search, feedback
        on("/topic/querytopiclist", c -> obj("TopicInfoList", arr(mTopics)));
        on("/topic/addtopic", c -> {
            c.me();
            String name = c.s("TopicName");
            if (name.trim().isEmpty()) {
                throw new Fail(E_CONTENT, "");
            }
            for (JsonObject t : mTopics) {
                if (t.get("TopicName").getAsString().equals(name)) {
                    return obj("TopicId", t.get("TopicId").getAsInt());
                }
            }
            mTopics.add(obj("TopicId", ++mNextTopic, "TopicName", name));
            return obj("TopicId", mNextTopic);
        });
        on("/vod/getvodlist", c -> vods(c, c.i(0, "OpenId")));
        on("/vod/getmyvodlist", c -> vods(c, c.me().openId));
        on("/vod/delmyvod", c -> {
            User u = c.me();
            Vod v = mVods.get(c.i(0, "VodId"));
            if (v == null || v.anchor != u.openId) {
                throw new Fail(E_DB, "no such replay");
            }
            mVods.remove(v.liveId);
            return obj();
        });
        on("/vod/beginvod", c -> {
            User u = mSessions.containsKey(c.cookie) ? c.me() : null;
            int id = c.i(0, "RoomId");
            Vod v = mVods.get(id);
            for (Vod x : mVods.values()) {
                v = v == null && x.roomId == id ? x : v;
            }
            if (v == null) {
                throw new Fail(E_DB, "no such replay");
            }
            v.views++;
            User a = mUsers.get(v.anchor);
            return obj("M3u8Url", c.url("/vod/" + v.liveId + ".m3u8"), "MatchAllPeopleNum", v.views, "RoomUserList", new JsonArray(),
                    "AnchorOpenId", a.openId, "AnchorUrl", abs(c, a.avatar), "AnchorName", a.name, "CharmValue", a.charm,
                    "IsConcern", u != null && u.follows.contains(a.openId) ? 1 : 0);
        });
        on("/search/searchuserlist", c -> {
            User me = mSessions.containsKey(c.cookie) ? c.me() : null;
            String key = c.s("KeyWord").toLowerCase(Locale.ROOT);
            List<JsonObject> out = new ArrayList<>();
            for (User u : mUsers.values()) {
                if (!u.visitor && !key.isEmpty() && (u.name.toLowerCase(Locale.ROOT).contains(key) || String.valueOf(u.openId).equals(key))) {
                    out.add(searchUser(c, me, u));
                }
            }
            return obj("SearchUserList", arr(page(out, c.i(0, "StartIndex"), c.i(0, "Count"))));
        });
        on("/feedback/createfeedback", c -> {
            User u = c.me();
            String text = c.s("Content");
            if (text.trim().isEmpty()) {
                throw new Fail(E_CONTENT, "");
            }
            mFeedbacks.add(obj("OpenId", u.openId, "Content", text, "Contact", c.s("Phone"), "Model", c.s("Model"), "Time", now()));
            return obj();
        });
        on("/feedback/createreport", c -> {
            User u = c.me();
            JsonObject r = c.in.deepCopy();
            r.addProperty("Reporter", u.openId);
            r.addProperty("Time", now());
            mReports.add(r);
            return obj();
        });
        on("/feedback/queryreporttypeinfo", c -> {
            List<JsonObject> out = new ArrayList<>();
            String[] names = {"色情低俗", "政治敏感", "广告骚扰", "侮辱谩骂", "其他"};
            for (int i = 0; i < names.length; i++) {
                out.add(obj("ReportType", i + 1, "ReportTypeName", names[i]));
            }
            return obj("ReportTypeInfoList", arr(out));
        });
        // invites and agents
        on("/recommenderandagent/queryuseragent", c -> {
            User a = mUsers.get(c.me().agentId);
            return obj("OpenId", a == null ? 0 : a.openId, "NickName", a == null ? "" : a.name);
        });
        on("/recommenderandagent/getinvitecodeinfo", c -> {
            User u = c.me();
            int invited = 0;
            return obj("UserNum", invited, "InviteCode", u.openId, "InviteText", "填写邀请码" + u.openId + "一起来直播");
        });
    }

    // ------------------------------------------------------------------ route helpers

    String phone(Call c) {
        String phone = c.s("Mobile");
        if (!phone.matches("\\d{5,15}")) {
            throw new Fail(E_CONTENT, "手机号格式不正确");
        }
        return phone;
    }

    User byPhone(String phone) {
        for (User u : mUsers.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** An SMS code; from the fourth request for one phone on, a picture code (getvcode) must come with it. */
    Object sendCode(Call c) {
        String phone = phone(c);
        // Type 1 is a code for registering, 2 for getting a password back.
        if (c.i(0, "Type") == 1 && byPhone(phone) != null) {
            throw new Fail(1230, "该手机号已注册");
        }
        if (c.i(0, "Type") == 2 && byPhone(phone) == null) {
            throw new Fail(1240, "该手机号未注册");
        }
        if (mSmsCount.merge(phone, 1, Integer::sum) > 3) {
            String key = c.s("VcodeKey");
            if (c.s("Vcode").isEmpty() || key.isEmpty()) {
                return obj("NeedVcode", true);
            }
            if (!c.s("Vcode").equalsIgnoreCase(mPictureCodes.remove(key))) {
                throw new Fail(6200, "");
            }
        }
        String code = String.valueOf(100000 + mRandom.nextInt(900000));
        mCodes.put(phone, code);
        mCodeExpiry.put(phone, System.currentTimeMillis() + CODE_LIFETIME_MS);
        System.out.println("[sms] verification code for " + phone + ": " + code);
        return obj("NeedVcode", false);
    }

    void checkCode(Call c, String phone) {
        String code = c.s("VerifyCode", "Captcha");
        if (code.isEmpty() || !code.equals(mCodes.get(phone))) {
            throw new Fail(E_CODE, "");
        }
        mCodes.remove(phone);
        if (System.currentTimeMillis() > mCodeExpiry.remove(phone)) {
            throw new Fail(1160, "");
        }
    }

    /** 房间消息经IM聊天室送给房间成员：正文是聊天室消息（MsgType，带序号No和RoomId），与私信同走/im/pull */
    void roomMessage(User from, Room r, int type, String field, JsonElement msg) {
        int no = mMails.size() + 1, time = now();
        mMails.add(obj("No", no, "From", String.valueOf(from.openId), "Room", String.valueOf(r.roomId), "Time", time,
                "Content", obj("MsgType", type, "Time", time, "No", no, "RoomId", r.roomId, field, msg.toString()).toString()));
    }

    /** 系统（发信人"1"）经IM私聊发给用户的消息，与私信同走/im/pull */
    void privateMessage(User to, int type, String field, JsonObject msg) {
        int no = mMails.size() + 1, time = now();
        mMails.add(obj("No", no, "From", "1", "To", String.valueOf(to.openId), "Time", time,
                "Content", obj("MsgType", type, "Time", time, "No", no, field, msg.toString()).toString()));
    }

    /** 房间消息里的用户，进出、点赞、关注、分享、禁言各消息的bean所读的字段 */
    JsonObject roomUser(Call c, User u, Room r) {
        String honor = u.honors.stream().filter(h -> h.get("bPendantStatus").getAsBoolean())
                .map(h -> h.get("HonorUrl").getAsString()).findFirst().orElse("");
        return obj("RoomId", r.roomId, "OpenId", u.openId, "Name", u.name, "NickName", u.name, "Level", u.level,
                "ImageUrl", abs(c, u.avatar), "BusinessId", BUSINESS_ID, "IsOfficial", u.official,
                "VipStatus", vip(u) ? 1 : 0, "HonorUrl", honor);
    }

    /** 每日任务：观看直播、送出礼物、关注主播 */
    boolean[] finished(User u) {
        return new boolean[]{u.watched, !u.consumes.isEmpty(), !u.follows.isEmpty()};
    }

    /** 新完成的任务各奖一朵免费玫瑰，并经IM告诉用户任务进度（35）和免费礼物数变了（36） */
    void awardTasks(User u) {
        boolean[] finished = finished(u);
        int done = 0;
        boolean award = false;
        for (int i = 0; i < finished.length; i++) {
            done += finished[i] ? 1 : 0;
            if (finished[i] && u.awarded.add(i + 1)) {
                u.freeGifts.merge(1, 1, Integer::sum);
                award = true;
            }
        }
        if (award) {
            privateMessage(u, 35, "TaskCompleteRateMsg", obj("CompleteTask", done, "TotalTask", finished.length));
            privateMessage(u, 36, "ChangeFreeGiftNumMsg", obj("GiftId", 1, "GiftNum", u.freeGifts.get(1)));
        }
    }

    JsonObject session(Call c, User u) {
        String key = login(u);
        c.newCookie = key;
        return obj("AccountStat", 1, "UserKey", key, "OpenId", u.openId, "IsOfficial", u.official);
    }

    boolean canResume(User u) {
        Room r = mRooms.get(u.roomId);
        return r != null && r.living && r.anchor == u.openId;
    }

    JsonObject audit(User u) {
        return obj("TrueName", u.trueName, "Phone", u.auditPhone, "IDCard", u.idCard, "bZhimaCertify", u.zhima,
                "Type", u.auditType, "Reason", u.auditReason);
    }

    void setAttrs(Call c, User u) {
        JsonElement list = c.get("UserAttrList");
        // 资料页按UploadType只改所编辑的项（1性别，2城市，3生日及随之算出的年龄、星座，4星座，6昵称，7签名）；
        // 其他时改所有带值的项
        int[][] byUpload = {{}, {3}, {22}, {27, 24, 23}, {23}, {}, {1}, {11}};
        int upload = c.i(-1, "UploadType");
        List<Integer> only = new ArrayList<>();
        if (upload > 0 && upload < byUpload.length) {
            for (int t : byUpload[upload]) {
                only.add(t);
            }
        }
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                Call one = new Call(a, c.cookie, c.host, c.path);
                int type = one.i(0, "AttrType");
                if (only.isEmpty() ? one.get("ValueString") != null || one.i(0, "ValueInt") != 0
                        : only.contains(type)) {
                    setAttr(u, type, one.i(0, "ValueInt"), one.s("ValueString"));
                }
            }
        }
        String[][] flat = {{"1", "NickName", "Name", "UserName"}, {"3", "Sex"}, {"24", "Age"},
                {"11", "Sign", "Description", "Abstract", "UserDesc"}, {"27", "BirthDate", "Birthday"}, {"23", "Star"},
                {"22", "City"}, {"2", "AvatarUrl", "HeadUrl", "Url"}, {"14", "CoverUrl", "Thumbnail"}};
        for (String[] f : flat) {
            String[] keys = java.util.Arrays.copyOfRange(f, 1, f.length);
            if (c.get(keys) != null) {
                setAttr(u, Integer.parseInt(f[0]), c.i(0, keys), c.s(keys));
            }
        }
        if (c.get("IsOpen") != null) {
            // PushType 0 被关注通知，1 关注的主播开播提醒
            if (c.i(1, "PushType") == 0) {
                u.pushFans = c.b("IsOpen");
            } else {
                u.pushOn = c.b("IsOpen");
            }
        }
    }

    void setAttr(User u, int type, int vi, String vs) {
        switch (type) {
            case 1: u.name = vs; break;
            case 2: u.avatar = vs; u.futureAvatar = vs; u.reviewStat = 2; break;
            case 3: u.sex = vi; break;
            case 11: u.sign = vs; break;
            case 14: u.cover = vs; break;
            case 22: u.city = vs; break;
            case 23: u.star = vs; break;
            case 24: u.age = vi; break;
            case 27: u.birth = vs; break;
            default: break;
        }
    }

    JsonObject imTokens(Call c) {
        User u = c.me();
        // A Rong token is issued by Rong's server API for the app's key. The Vender 1 token here
        // is openId:HMAC from token(), which Rong's own connect would not accept; only the IM
        // replacement reads the user id out of it.
        return obj("IMTokenList", arr(List.of(obj("Vender", 1, "Token", token(u, "rong"), "ExpiredTime", now() + 86400, "Weight", 1),
                obj("Vender", 2, "Token", token(u, "tim"), "ExpiredTime", now() + 86400, "Weight", 2))));
    }

    /** An IM/RTC token "<userId>:<signature>", the form the IM replacements read the user from. */
    String token(User u, String what) {
        return u.openId + ":" + hmac(what + ":" + u.openId).substring(0, 24);
    }

    String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mKs3Secret, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    int liveSeconds(Room r) {
        return (int) ((System.currentTimeMillis() - r.beginTime) / 1000);
    }

    List<JsonObject> vipGoods() {
        return List.of(obj("VipGoodsId", 1, "VipGoodsName", "月度会员", "Diamonds", 300, "OriginDiamonds", 400, "Duration", 30,
                "Advertise", "限时优惠"), obj("VipGoodsId", 2, "VipGoodsName", "年度会员", "Diamonds", 3000, "OriginDiamonds", 4800,
                "Duration", 365, "Advertise", ""));
    }

    /** The VIP goods with this id, or null. */
    JsonObject vipGoods(long id) {
        JsonObject goods = null;
        for (JsonObject g : vipGoods()) {
            goods = g.get("VipGoodsId").getAsLong() == id ? g : goods;
        }
        return goods;
    }

    /** A recharge order: fee in yuan, ten diamonds a yuan, credited only when paid. */
    Trade trade(Call c, int fee) {
        Trade t = new Trade();
        t.id = ++mNextTrade;
        t.openId = c.me().openId;
        t.fee = Math.max(1, fee);
        t.diamonds = t.fee * 10;
        mTrades.put(t.id, t);
        return t;
    }

    JsonObject tradeState(Call c, int id) {
        Trade t = mTrades.get(id);
        if (t == null || t.openId != c.me().openId) {
            throw new Fail(E_DB, "no such trade");
        }
        return obj("ResultInfo", t.paid ? "SUCCESS" : "NOTPAY");
    }

    JsonObject vods(Call c, int openId) {
        c.other(openId);
        List<JsonObject> out = new ArrayList<>();
        for (Vod v : mVods.values()) {
            if (v.anchor == openId) {
                out.add(0, vodItem(c, v));
            }
        }
        int start = c.i(0, "StartIndex");
        List<JsonObject> p = page(out, start, c.i(20, "Count"));
        return obj("VoddList", arr(p));
    }

    /** 给主播贡献过魅力的用户和贡献值，多的在前 */
    List<Map.Entry<Integer, Integer>> contributors(int anchor) {
        Map<Integer, Integer> sum = new HashMap<>();
        for (Room r : mRooms.values()) {
            if (r.anchor == anchor) {
                r.contribution.forEach((k, v) -> sum.merge(k, v, Integer::sum));
            }
        }
        List<Map.Entry<Integer, Integer>> out = new ArrayList<>(sum.entrySet());
        out.sort((x, y) -> y.getValue() - x.getValue());
        return out;
    }

    /** Dotted versions compared part by part as numbers; a missing part counts as 0. */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A user's name as text in the H5 pages. */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    /** Parses a request: JSON body, form body and query string all become one object. */
    static JsonObject params(String query, String body) {
        JsonObject in = new JsonObject();
        for (String part : new String[]{query, body}) {
            if (part == null || part.trim().isEmpty()) {
                continue;
            }
            String t = part.trim();
            if (t.startsWith("{")) {
                JsonParser.parseString(t).getAsJsonObject().entrySet().forEach(e -> in.add(e.getKey(), e.getValue()));
            } else {
                for (String kv : t.split("&")) {
                    int eq = kv.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                    in.addProperty(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return in;
    }

    /** The session key: the app's UserKey header, or a Cookie header holding the UserKey itself or as one of its name=value pairs. */
    String cookie(HttpExchange ex, JsonObject in) {
        List<String> candidates = new ArrayList<>();
        candidates.addAll(ex.getRequestHeaders().getOrDefault("UserKey", List.of()));
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            candidates.add(h.trim());
            for (String p : h.split(";")) {
                int eq = p.indexOf('=');
                candidates.add(p.substring(eq + 1).trim());
            }
        }
        for (String k : new String[]{"UserKey", "Cookie"}) {
            if (in.has(k) && in.get(k).isJsonPrimitive()) {
                candidates.add(in.get(k).getAsString());
            }
        }
        for (String s : candidates) {
            if (mSessions.containsKey(s)) {
                return s;
            }
        }
        return candidates.isEmpty() ? null : candidates.get(0);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "dev.live.primary.example";
            }
            if (path.startsWith("/my/rank/")) {
                rankPage(ex, path.endsWith("/charm"));
                return;
            }
            if (path.equals("/personCenter/myAttention") || path.equals("/personCenter/myFans")) {
                relationPage(ex, path.endsWith("Fans"));
                return;
            }
            if (path.equals("/personCenter/mySetup/about") || path.equals("/my/charms") || path.equals("/my/pay")) {
                page(ex, path);
                return;
            }
            if (path.startsWith("/static/") || path.startsWith("/ks3/")) {
                file(ex, path);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject rsp;
            String setCookie;
            synchronized (this) {
                JsonObject in;
                try {
                    in = params(ex.getRequestURI().getRawQuery(), body);
                } catch (RuntimeException e) {
                    in = new JsonObject();
                }
                Call call = new Call(in, cookie(ex, in), host, path);
                String stats = ex.getRequestHeaders().getFirst("Statistics");
                JsonElement cv = stats == null ? null : JsonParser.parseString(stats).getAsJsonObject().get("cv");
                call.version = cv == null || cv.isJsonNull() ? "" : cv.getAsString();
                Function<Call, Object> h = mRoutes.get(path);
                int no = OK;
                String msg = "";
                Object out = null;
                if (h == null) {
                    no = 501;
                } else {
                    try {
                        out = h.apply(call);
                    } catch (Fail f) {
                        no = f.no;
                        msg = f.getMessage();
                    }
                }
                rsp = obj("RspHeader", obj("ErrNo", no, "ErrMsg", msg));
                setCookie = no == OK ? call.newCookie : null;
                if (out != null) {
                    rsp.addProperty("RspJson", mGson.toJson(out));
                }
                if (!path.equals(PREFIX + "/im/pull") && !path.equals(PREFIX + "/push/pull")) { // IM和推送替代品的轮询不记
                    System.out.println("[api] " + ex.getRequestMethod() + " " + path + " " + in + " -> " + no
                            + (out == null ? "" : " " + rsp.get("RspJson").getAsString()));
                }
            }
            if (setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", "UserKey=" + setCookie + "; Path=/");
            }
            send(ex, 200, "application/json; charset=utf-8", rsp.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The H5 pages of my follows or fans: the user is the one whose session the page's cookie names. */
    void relationPage(HttpExchange ex, boolean fans) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(fans ? "我的粉丝" : "我的关注").append("</title></head><body><ul>");
        synchronized (this) {
            Integer id = mSessions.get(cookie(ex, new JsonObject()));
            User me = id == null ? null : mUsers.get(id);
            if (me != null) {
                mUsers.values().stream().filter(u -> fans ? u.follows.contains(me.openId) : me.follows.contains(u.openId))
                        .forEach(u -> html.append("<li data-openid=\"").append(u.openId).append("\">")
                                .append(escape(u.name)).append("</li>"));
            }
        }
        html.append("</ul></body></html>");
        send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 关于（"检查更新"按钮经 js 桥发 302 查更新）、主播（OpenId）的魅力贡献榜、充值优惠横幅页（横幅在不应答 js 桥的
     * CommonNoInteractHtmlActivity 里打开，所以不用 js 桥）
     */
    void page(HttpExchange ex, String path) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        synchronized (this) {
            if (path.endsWith("/about")) {
                html.append("关于</title></head><body><p>最新版本：").append(mVersion == null ? "无" : mVersion.get("AppNewVersion").getAsString())
                        .append("</p><button data-bridge='{\"MsgType\":302}' onclick='WebViewJavascriptBridge.send(this.dataset.bridge, \"\")'>检查更新</button>");
            } else if (path.equals("/my/charms")) {
                html.append("魅力贡献榜</title></head><body><ol>");
                int anchor = new Call(params(ex.getRequestURI().getRawQuery(), null), null, "", path).i(0, "OpenId");
                contributors(anchor).forEach(e -> html.append("<li data-openid=\"")
                        .append(e.getKey()).append("\">").append(escape(mUsers.get(e.getKey()).name))
                        .append(' ').append(e.getValue()).append("</li>"));
                html.append("</ol>");
            } else {
                Integer id = mSessions.get(cookie(ex, new JsonObject()));
                html.append("充值优惠</title></head><body><p>余额：").append(id == null ? 0 : mUsers.get(id).diamonds).append("钻</p><ul>");
                for (int yuan : PRICES) {
                    html.append("<li>").append(yuan).append("元 ").append(yuan * 10).append("钻</li>");
                }
                html.append("</ul><p>在「我的账户」充值</p>");
            }
        }
        html.append("</body></html>");
        send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The rank list's H5 pages: anchors by charm, or users by what they spent (rich list). */
    void rankPage(HttpExchange ex, boolean charm) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(charm ? "主播榜" : "富豪榜").append("</title></head><body><ol>");
        synchronized (this) {
            mUsers.values().stream().filter(u -> !u.visitor && (charm ? u.anchor : u.consume > 0))
                    .sorted((x, y) -> charm ? y.charm - x.charm : y.consume - x.consume)
                    .forEach(u -> html.append("<li data-openid=\"").append(u.openId).append("\">")
                            .append(escape(u.name)).append(' ')
                            .append(charm ? u.charm : u.consume).append("</li>"));
        }
        html.append("</ol></body></html>");
        send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    void file(HttpExchange ex, String path) throws IOException {
        byte[] data = mImages.get(path);
        if (data == null && path.startsWith("/ks3/") && !path.contains("..")) {
            File f = new File(mBucketDir, URLDecoder.decode(path.substring(5), StandardCharsets.UTF_8));
            data = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, data);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Starts listening; the returned server is already running. */
    public static HttpServer start(String host, int port) throws IOException {
        ApiServer api = new ApiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        String host = System.getProperty("server.host", "127.0.0.1");
        int port = Integer.getInteger("server.port", 80);
        start(host, port);
        System.out.println("[api] listening on " + host + ":" + port);
    }
}
