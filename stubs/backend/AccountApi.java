// Stand-in for the app's backend server (not available): logins, profile, configs, tab list, ad config and invites.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.notLoggedIn;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.yuan;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {

    private static final String STATIC = "/static/music_h5/index.html#/";

    private AccountApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("/config", req -> config(store, req));
        server.route("/behaviors/config", req -> behaviorConfig(store, req));
        server.route("/navigation_config", req -> navigation(store));
        server.route("/ad/config", req -> adConfig(store, req));
        server.route("/ad/bid", req -> adBid(req));
        server.route("/login/tourists_submit", req -> touristLogin(store, req));
        server.route("/login/auto_submit", req -> autoLogin(store, req));
        server.route("/login/wechat_submit", req -> wechatLogin(store, req));
        server.route("/login/tourists_bind_wechat", req -> bindWechat(store, req));
        server.route("/behaviors/info", req -> info(req));
        server.route("/behaviors/modify_reco_switch", req -> recoSwitch(req));
        server.route("/behaviors/scroll_msg", req -> scrollMsg(store));
        server.route("/invite/invite_data", req -> req.user == null ? notLoggedIn() : ok(inviteInfo(store, req.user)));
        server.route("/invite/share_user_submit", req -> shareUserSubmit(store, req));
        server.route("/friends/invite", req -> req.user == null ? notLoggedIn()
                : ok(obj("pic_url", "http://" + req.host + "/friends/poster?code=" + req.user.inviteCode())));
        server.route("/friends/poster", req -> poster(store, req.param("code")));
        server.route("/friends/submit", req -> friendSubmit(store, req));
        server.route("/friends/info", req -> friendsInfo(store, req));
        server.route("/friends/all", req -> friendsAll(store, req));
    }

    // ---- configs ----

    private static Object config(Store store, BackendServer.Req req) {
        User u = req.user;
        String ids = u == null ? "" : "&yid=" + u.yid + "&uid=" + u.id;
        return ok(obj("first_task", RewardApi.NEED[0], "guide_news_img", "", "dl_task_flag", 0,
                "lucky_draw_pop", 1, "zb_task_flag", 1, "lucky_draw_flag_II", 1, "hide_cg_task_flag", 0,
                "config_data", obj("user_agreement", STATIC + "useragreement", "user_privacy_url", STATIC + "privacypolicy",
                        "how_to_play", STATIC + "play", "user_cancel_url", STATIC + "is_log_out",
                        "lucky_rule_url", STATIC + "rotary_table", "keda_url", STATIC + "ringtone",
                        "reviewing", Boolean.TRUE.equals(store.settings.get("reviewing")) ? 1 : 0, "reviewing_splash_ad", false, "friends_lottery_forbid", 0, "friends_ab", 0,
                        "answer_conf", List.of(obj("key", "reco", "title", "个性化推荐")), "continuous_flag", "d",
                        "pk_flag", 1, "help_center_url", STATIC + "help_center?back_page=1" + ids,
                        "del_gold_flag", 0, "review_extract", 0,
                        "app_version", store.settings.getOrDefault("app_version", "1.0"),
                        "update_mode", store.settings.getOrDefault("update_mode", "no_need"))));
    }

    private static Object behaviorConfig(Store store, BackendServer.Req req) {
        User u = req.user;
        boolean done = u != null && u.qIndex >= Store.quizLength();
        return ok(obj("end_text", done ? "恭喜你已通关全部<font color='#FA6400'>" + Store.quizLength() + "</font>道题，新题即将上线" : "",
                "share_video_url", "/static/video_app/share_video/index.html?package_name=com.example.quiz",
                "reward_toast_flag", 1, "can_force_close", 1, "reco_switch", u == null ? 1 : u.recoSwitch,
                "ui_flag", store.settings.get("ui_flag"), "need_level", RewardApi.NEED[0], "need_amount", 30,
                "banner_ad", store.settings.getOrDefault("banner_ad", false),
                "lucky_phone", true, "lucky_phone2", 0, "lucky_phone_icon", "", "ui_window_flag", 0, "ui_window_flag2", 0,
                "like_music_rule", "", "status_bar_flag", 0, "day_in_flag", 1, "new_guide_flag", 1,
                "scroll_msg_flag", 1, "scroll_msg_flag2", 1, "scroll_msg_show_flag", 0, "scroll_barrage_hide_flag", 0,
                "notification_switch", store.settings.getOrDefault("notification_switch", 0), "dividends_extract_url", "", "dividends_user_url", "", "dividends_flag", 0));
    }

    /** The tabs the bottom bar knows, in order; the task tab opens the task page the operator chose.
     *  The video tab's icons are its own (the app draws it with the answer tab's otherwise). */
    private static Object navigation(Store store) {
        String[][] tabs = {{"key_answer_page", "答题", ""}, {"key_video_page", "视频", "/static/tab_video"}, {"key_virus_page", "好友", ""},
                {"key_pk_page", "PK", ""}, {(String) store.settings.get("task_tab"), "任务", ""}, {"key_my_page", "我的", ""}};
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            boolean own = !tabs[i][2].isEmpty();
            list.add(obj("index", i, "forbid", 0, "navigation_key", tabs[i][0], "navigation_name", tabs[i][1],
                    "selectedRes", own ? tabs[i][2] + "_select.png" : "", "unSelectedRes", own ? tabs[i][2] + "_normal.png" : ""));
        }
        return ok(obj("navigation_list", list));
    }

    /** The ad config AdSetting reads: per slot the SDK sources (tt, gdt, ks; "_f" = full-screen video); unit ids are numbers (KSHelper parses them).
     *  The operator may give a slot other sources (setting "ad:<slot id>" = "adx" or "tt_f,gdt_f": only those, in that order)
     *  and the reward slot a waterfall (see waterfall). */
    private static Object adConfig(Store store, BackendServer.Req req) {
        List<Object> sl = new ArrayList<>();
        sl.add(slot(store, 613100, "tt", "gdt"));
        sl.add(slot(store, 618100, "tt", "gdt", "ks"));
        sl.add(slot(store, 612100, "tt", "gdt", "ks"));
        sl.add(slot(store, 612102, "tt_f", "gdt_f", "ks_f"));
        sl.add(slot(store, 612103, "tt", "gdt", "ks"));
        sl.add(slot(store, 614000, "tt", "gdt"));
        List<Object> wf = new ArrayList<>();
        Object levels = store.settings.get("wf:618100");
        if (levels != null) {
            wf.add(waterfall(618100, levels.toString().split(",")));
        }
        Map<String, Object> as = obj("sl", sl, "wf", wf, "sid_buff", List.of(618100, 614000),
                "backup_sdk", List.of("__sdk__tt", "__sdk__gdt", "__sdk__ks"), "not_support_sdk", new ArrayList<>(),
                "complain_url", STATIC + "complain", "need_close", false, "rct", 5, "iw", !wf.isEmpty(), "le", true,
                "tt_m_id", "5000001", "gdt_m_id", "1100000001", "ks_m_id", "600000001", "ymb_m_id", "",
                "sid_n", 612100, "sid_f", 612102);
        return obj("code", 1, "message", "success", "bucket_index", Store.pick(req.param("device_id"), 100),
                "data", obj("as", as));
    }

    private static Object slot(Store store, long sid, String... sources) {
        Object chosen = store.settings.get("ad:" + sid);
        if (chosen != null) {
            sources = chosen.toString().split(",");
        }
        List<Object> so = new ArrayList<>();
        for (String s : sources) {
            so.add(obj("id", s, "si", String.valueOf(sid * 10 + so.size()), "we", 100.0 / sources.length, "fc", 1));
        }
        return obj("sid", sid, "po", 0, "to", 3000, "wt", 5000, "et", 5000, "so", so);
    }

    /** A waterfall for the reward slot (setting "wf:618100" = its sources, highest price first): the app preloads a
     *  video level by level, the next level when one has no fill, and serves the next video from that cache. */
    private static Object waterfall(long sid, String... sources) {
        List<Object> so = new ArrayList<>();
        for (String s : sources) {
            so.add(obj("id", s, "si", String.valueOf(sid * 10 + so.size()), "mp", String.valueOf(100 * (sources.length - so.size())),
                    "vt", 600000, "fc", 1));
        }
        return obj("sid", sid, "po", 0, "to", 3000, "wt", 5000, "et", 5000, "rc", 1, "pi", 0, "pc", 1, "dt", 0, "st", 1, "so", so);
    }

    /** The self-served ADX: its own creative for a splash request (an image and a landing page, named for the slot and
     *  the device that asked); no fill for other ad types. */
    private static Object adBid(BackendServer.Req req) {
        String slot = req.param("slot_id");
        if (!"splash".equals(req.param("ad_type")) || slot.isEmpty()) {
            return ok(obj("bids", new ArrayList<>()));
        }
        String uuid = slot + "-" + Store.pick(req.param("device_id") + slot, 1000000);
        Map<String, Object> img = obj("url", "/static/ad/splash_" + slot + ".png");
        return ok(obj("bids", List.of(obj("uuid", uuid, "action", 1, "extra_info", "adx:" + slot, "slot_id", Long.parseLong(slot),
                "payload", "", "link", "/static/ad/landing.html?slot=" + slot + "&uuid=" + uuid,
                "admnative", obj("assets", List.of(obj("img", img)))))));
    }

    // ---- logins ----

    private static Map<String, Object> loginData(User u) {
        return obj("yid", u.yid, "user_name", u.nick, "user_id", u.id, "is_tourist", u.tourist);
    }

    /** Finds the user of this yid (the app sends it at every start), else the tourist of this device, or creates one. */
    private static Object touristLogin(Store store, BackendServer.Req req) {
        String device = req.cookies.getOrDefault("device_id", "");
        User u = req.user != null ? req.user : store.byDevice(device);
        if (u == null) {
            u = store.createUser(device, null);
        }
        return reply(1, "登录成功", loginData(u));
    }

    private static Object autoLogin(Store store, BackendServer.Req req) {
        User u = req.user != null ? req.user : store.byDevice(req.cookies.get("device_id"));
        return u == null ? fail(-1, "登录已失效，请重新登录") : reply(1, "登录成功", loginData(u));
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        return BackendServer.reply(code, message, data);
    }

    private static String openId(String code) {
        return "o" + Integer.toHexString(code.hashCode());
    }

    private static Object wechatLogin(Store store, BackendServer.Req req) {
        String code = req.param("wechat_code");
        if (code.isEmpty()) {
            return fail(-2, "微信授权失败");
        }
        User u = store.byOpenId(openId(code));
        String bonus = "";
        if (u == null) {
            u = store.createUser(req.cookies.getOrDefault("device_id", ""), openId(code));
            u.cents += 30;
            bonus = "0.30";
        }
        return ok(obj("yid", u.yid, "user_id", u.id, "nickname", u.nick, "headimgurl", u.head, "novice_cash", bonus));
    }

    /** Binds WeChat to the tourist; when that WeChat already has a user, answers 8888 and switches to it. */
    private static Object bindWechat(Store store, BackendServer.Req req) {
        User u = req.user;
        String code = req.param("wechat_code");
        if (u == null) {
            return notLoggedIn();
        }
        if (code.isEmpty()) {
            return fail(-2, "微信授权失败");
        }
        if (!u.tourist) {
            return fail(-3, "该账号已绑定微信");
        }
        User other = store.byOpenId(openId(code));
        if (other != null) {
            return reply(8888, "该微信已注册，已为您切换账号", obj(
                    "user", obj("yid", other.yid, "_id", other.id, "nick_name", other.nick, "headimgurl", other.head, "bind_phone", ""),
                    "user_tmp", obj("cash_balance", u.cents / 100.0, "normal_balance", u.cents / 100.0,
                            "gold_coin_balance", u.coins, "headimgurl", u.head, "wechat_headimgurl", other.head,
                            "nick_name", u.nick, "wechat_nickname", other.nick, "phone_number", "", "wechat_unionid", other.openId)));
        }
        u.openId = openId(code);
        u.tourist = false;
        u.nick = Store.ROBOT_NAMES[Integer.parseInt(u.id) % Store.ROBOT_NAMES.length] + u.id.substring(u.id.length() - 2);
        u.cents += 30;
        return ok(obj("yid", u.yid, "user_id", u.id, "nickname", u.nick, "headimgurl", u.head, "bind_phone", "",
                "answer_desc", "已答对" + u.rightCount + "题", "answer_url", "", "novice_cash", "0.30"));
    }

    // ---- profile ----

    private static Object info(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        int next = RewardApi.nextNeed(u);
        double advance = next <= 0 ? 100 : Math.min(100, u.rightCount * 100.0 / next);
        Map<String, Object> userInfo = obj("_id", u.id, "user_name", u.nick, "unionid", u.openId == null ? "" : u.openId,
                "tribute_bucket", "", "cash_balance", u.cents / 100.0, "normal_balance", u.cents / 100.0,
                "alipay_account", "", "wechat_open_id", u.openId == null ? "" : u.openId, "id_card", u.idCard, "real_name", u.realName,
                "has_password", false, "gold_coin_balance", u.coins, "diamond_balance", 0, "vip_cash_ticket", 0,
                "cash_ticket", 0, "qq", "", "nick_name", u.nick, "avatar_image", u.head, "risk_status", false,
                "wechat_nickname", u.tourist ? "" : u.nick, "create_time", String.valueOf(u.createTime),
                "level", u.rightCount, "wechat_headimgurl", u.tourist ? "" : u.head, "is_tourists", u.tourist,
                "gender", "", "birth_day", "", "readTimePlan", "", "extract_cash_upper_limit", 50.0,
                "novice_extract_status", u.claimed.contains("withdraw:30") ? "1" : "0", "type", "");
        int days = QuizApi.claimableDays(u);
        return ok(obj("share_web_url", "/static/share/index.html?code=" + u.inviteCode(),
                "cash_exchange_info", "每" + User.COIN_RATE + "金币可兑换1元", "extract_tips", "", "tips_delta_time", 0,
                "cash_exchange", u.coins >= 1000, "gold_coin_rate", User.COIN_RATE, "cash_exchange_coin", 500000,
                "red_notify_info", obj("cg_wait_count", QuizApi.claimableBoxes(u), "daily_wait_count", days,
                        "my_page_wait_count", days + RewardApi.openDraws(u), "small_wait_count", RewardApi.readyPacks(u),
                        "task_wait_count", RewardApi.claimableTasks(u)),
                "can_luck", RewardApi.openDraws(u) > 0 ? 1 : 0, "level_up", 0,
                "level_info", obj("advance_desc", next <= 0 ? "已达最高档" : "再答对" + (next - u.rightCount) + "题可提现",
                        "current_advance", advance / 100, "level_desc", "Lv." + u.rightCount),
                "extract_cash_type", "", "image_verify_show", 0, "user_exception_show", 0,
                "tourists_pop_gold", u.tourist ? u.coins : 0, "tourists_pop_time", u.tourist ? 300 : 0,
                "small_video_recommend", u.recoSwitch, "feed_recommend", u.recoSwitch,
                "bar_msg", "已答对" + u.rightCount + "题，余额" + yuan(u.cents) + "元", "bar_button", "去答题",
                "user_info", userInfo));
    }

    private static Object recoSwitch(BackendServer.Req req) {
        if (req.user == null) {
            return notLoggedIn();
        }
        int status = req.intParam("status", -1);
        if (status != 0 && status != 1) {
            return fail(0, "参数错误");
        }
        req.user.recoSwitch = status;
        return ok(obj("reco_switch", status));
    }

    private static Object scrollMsg(Store store) {
        List<Object> list = new ArrayList<>();
        for (String[] e : store.log) {
            list.add(obj("msg1", e[0], "msg2", e[2] + "<font color='#FA6400'>" + e[3] + "</font>", "head", e[1],
                    "type", e[2].contains("抽奖") ? "lucky_draw" : "normal", "icon", ""));
        }
        return ok(obj("msg_list", list));
    }

    // ---- invites ----

    static Map<String, Object> inviteInfo(Store store, User u) {
        int friends = store.friendsOf(u).size();
        return obj("invite_rule", 1, "invite_url", "/static/invite/index.html?code=" + u.inviteCode(),
                "invite_data", obj("task_status", friends > 0 ? 1 : 0, "share_status", friends > 0 ? 1 : 0,
                        "first_title", "邀请好友得现金", "second_title", "已邀请" + friends + "位好友",
                        "notice", "好友答对" + RewardApi.NEED[0] + "题，你得0.30元", "icon", friends > 0 ? yuan(30L * friends) + "元" : "",
                        "button", "去邀请"));
    }

    /** Binds the user to the inviter of this code; returns an error text or null. */
    private static String bind(Store store, User u, String code) {
        User inviter = code.isEmpty() ? null : store.byInviteCode(code);
        if (inviter == null) {
            return "邀请码不存在";
        }
        if (inviter == u) {
            return "不能填写自己的邀请码";
        }
        if (u.masterId != null) {
            return "你已绑定过师傅";
        }
        u.masterId = inviter.id;
        inviter.energy += INVITE_ENERGY;
        User grand = inviter.masterId == null ? null : store.usersById.get(inviter.masterId);
        if (grand != null) {
            grand.energy += 20;
        }
        return null;
    }

    private static Object shareUserSubmit(Store store, BackendServer.Req req) {
        if (req.user == null) {
            return notLoggedIn();
        }
        String error = bind(store, req.user, req.param("invite_code"));
        if (error != null) {
            return fail(0, error);
        }
        User inviter = store.usersById.get(req.user.masterId);
        return ok(obj("inviter_head", inviter.head, "inviter_nickname", inviter.nick, "invite_reward", "0.30",
                "need_level", RewardApi.NEED[0]));
    }

    /** The invite poster of a code: a PNG in the inviter's colour with a bar per friend already invited. */
    private static Object poster(Store store, String code) {
        User u = store.byInviteCode(code);
        if (u == null) {
            return fail(-2, "邀请码不存在");
        }
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE0, 0x30 + Store.pick(code, 0x60), 0x30));
        g.fillRect(0, 0, 360, 640);
        g.setColor(Color.WHITE);
        for (int i = 0; i < store.friendsOf(u).size(); i++) {
            g.fillRect(40, 480 + i * 24, 280, 12);
        }
        g.dispose();
        return StaticFiles.png(image);
    }

    private static Object friendSubmit(Store store, BackendServer.Req req) {
        if (req.user == null) {
            return notLoggedIn();
        }
        String error = bind(store, req.user, req.param("code"));
        // what the bind gave the inviter, and the money of the inviter's next step
        return error != null ? fail(0, error) : ok(obj("energy", INVITE_ENERGY, "extract", step(store.usersById.get(req.user.masterId))[1]));
    }

    private static final int INVITE_ENERGY = 50;
    private static final int[][] ENERGY_STEPS = {{100, 2}, {300, 5}, {1000, 20}};

    /** The user's next energy step: the energy it needs and the money (yuan) it pays; the last once all are passed. */
    private static int[] step(User u) {
        for (int[] s : ENERGY_STEPS) {
            if (u.energy < s[0]) {
                return s;
            }
        }
        return ENERGY_STEPS[ENERGY_STEPS.length - 1];
    }

    private static Object friendsInfo(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        int[] step = step(u);
        List<Object> steps = new ArrayList<>();
        for (int[] s : ENERGY_STEPS) {
            steps.add(obj("energy", s[0], "extract_money", s[1]));
        }
        List<Object> friends = new ArrayList<>();
        List<Object> seconds = new ArrayList<>();
        for (User f : store.friendsOf(u)) {
            friends.add(friend(f, false));
            for (User s : store.friendsOf(f)) {
                seconds.add(friend(s, false));
            }
        }
        User master = u.masterId == null ? null : store.usersById.get(u.masterId);
        return ok(obj("winner_list", store.logLines(10), "energy", u.energy, "process", step[0],
                "extract_money", step[1], "my_code", u.inviteCode(), "head_bg", "",
                "friends", friends, "second_friends", seconds,
                "rule_info", obj("invite_extract_list", steps, "friend_invite_energy", String.valueOf(INVITE_ENERGY), "firend_contribute_energy", "10",
                        "second_invite_energy", "20", "second_contribute_energy", "5"),
                "aim_extract_money", String.valueOf(step[1]), "friends_count", friends.size(), "second_friends_count", seconds.size(),
                "master_info", master == null ? null : obj("master_name", master.nick, "master_head", master.head,
                        "master_code", master.inviteCode(), "master_money", yuan(step(master)[1] * 100L)),
                "contribute_desc", "好友每答对1题，你得10能量", "income_desc", "累计能量<font color='#FA6400'>" + (int) u.energy + "</font>"));
    }

    private static Map<String, Object> friend(User f, boolean full) {
        Map<String, Object> m = obj("head", f.head, "name", f.nick, "today_contribute", f.todayRight * 10,
                "status", f.rightCount >= RewardApi.NEED[0] ? 1 : 0,
                "msg", f.rightCount >= RewardApi.NEED[0] ? "已激活" : "答对" + RewardApi.NEED[0] + "题激活");
        if (full) {
            m.put("create_date", java.time.Instant.ofEpochSecond(f.createTime).toString().substring(0, 10));
            m.put("total_contribute", f.rightCount * 10);
        }
        return m;
    }

    private static Object friendsAll(Store store, BackendServer.Req req) {
        if (req.user == null) {
            return notLoggedIn();
        }
        List<Object> friends = new ArrayList<>();
        List<Object> seconds = new ArrayList<>();
        for (User f : store.friendsOf(req.user)) {
            friends.add(friend(f, true));
            for (User s : store.friendsOf(f)) {
                seconds.add(friend(s, true));
            }
        }
        return ok(obj("friends", friends, "seconds_friends", seconds));
    }
}
