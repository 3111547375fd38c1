// Stand-in for the app's backend server (not available): tasks, video rewards, red packs, the withdraw-page draw, withdrawals and coin exchange.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.notLoggedIn;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.yuan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RewardApi {

    /** Withdraw amounts (cents), the right answers each needs, and which may be taken only once. */
    static final long[] DENOM = {30, 100, 500, 2000};
    static final int[] NEED = {3, 8, 16, 24};
    static final boolean[] ONCE = {true, false, false, false};
    /** Withdraw-page draws: right answers needed; prizes in wheel order (cash in cents, gold in coins). */
    static final int[] DRAW_LEVELS = {6, 12, 18};
    static final String[] DRAW_TYPE = {"cash", "gold", "cash", "gold", "cash", "gold", "cash", "gold"};
    static final long[] DRAW_AMOUNT = {50, 5000, 100, 10000, 30, 2000, 200, 20000};
    static final int DRAW_WINDOW = 600;
    /** Daily tasks: id, title, need, reward cents; progress comes from today's counters. */
    static final String[][] DAILY = {{"daily_answer3", "今日答对3题", "3", "10"}, {"daily_answer10", "今日答对10题", "10", "30"},
            {"daily_video2", "观看2次视频", "2", "20"}, {"daily_pk1", "完成1次PK", "1", "20"}};
    static final String[][] ZB = {{"zb_bind", "绑定微信", "登录微信账号", "0.50"}, {"zb_invite", "邀请1位好友", "好友填写你的邀请码", "1.00"},
            {"zb_answer20", "累计答对20题", "答题越多奖励越多", "0.80"}};
    static final int[] PACK_SECONDS = {300, 600, 900, 1200};
    static final long[] PACK_COINS = {300, 500, 800, 1000};
    /** Song-reward page: task boxes by songs guessed today, then the lucky and day-in entries. */
    static final int[] BOX_WINS = {3, 6, 9};
    static final long[] BOX_COINS = {3000, 5000, 8000};
    static final int VIDEO_LIMIT = 30;

    private RewardApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("/tasks/task_list", req -> req.user == null ? notLoggedIn() : ok(obj("daily_task_list", dailyTasks(req.user))));
        server.route("/tasks/save_daily_task", req -> saveDaily(req));
        server.route("/tasks/zb_task_list", req -> req.user == null ? notLoggedIn() : ok(obj("zb_task_data", obj("zb_task_list", zbTasks(store, req.user)))));
        server.route("/tasks/save_zb_task", req -> saveZb(store, req));
        server.route("/tasks/small_list", req -> req.user == null ? notLoggedIn() : ok(obj("red_envelope_list", packs(req.user))));
        server.route("/tasks/small_extract", req -> openPack(req));
        server.route("/tasks/ad_reward", req -> adReward(req));
        server.route("/newtask/info", req -> req.user == null ? notLoggedIn() : ok(songTasks(req.user)));
        server.route("/newtask/open_box", req -> openSongBox(req));
        server.route("/reward/lucky_draw_info", req -> ok(obj("info", drawPrizes())));
        server.route("/reward/lucky_draw", req -> luckyDraw(store, req));
        server.route("/behaviors/extract_cash_denomination", req -> req.user == null ? notLoggedIn() : ok(denominations(store, req.user)));
        server.route("/behaviors/extract_cash", req -> withdraw(store, req));
        server.route("/behaviors/extract_cash_record", req -> records(req));
        server.route("/behaviors/flash_coin_exchange", req -> exchange(req));
    }

    static String adKey(String adType, String taskId, String taskLevel, String questionId, String matchId, String need) {
        StringBuilder sb = new StringBuilder(adType);
        for (String s : new String[]{taskId, taskLevel, questionId, matchId, need}) {
            sb.append('|').append(s == null || "null".equals(s) ? "" : s);
        }
        return sb.toString();
    }

    /** The reward body the app reads as AnswerEntity: reward, desc and the reward dialog's texts and buttons. */
    static Map<String, Object> rewardEntity(long amount, boolean cash, String buttonType, Map<String, Object> adInfo) {
        String text = cash ? "+" + yuan(amount) + "元" : "+" + amount + "金币";
        float reward = cash ? amount / 100f : amount;
        Map<String, Object> m = obj("reward", reward, "desc", (cash ? "现金" : "金币") + "奖励已到账",
                "dialog_info", obj("dialogType", 1, "force_video", 0, "reward_type", cash ? "cash" : "gold",
                        "strTitleInfo", text, "strMessageInfo", "恭喜获得" + text, "ratio", (float) User.COIN_RATE,
                        "ad_reward", cash ? 0.0 : (double) amount,
                        "pBtnsInfo", obj("desc", text, "descs", "放弃奖励，继续答题", "strBtnType", buttonType)));
        if (adInfo != null) {
            m.put("ad_reward_info", adInfo);
        }
        return m;
    }

    static int nextNeed(User u) {
        for (int need : NEED) {
            if (need > u.rightCount) {
                return need;
            }
        }
        return 0;
    }

    static int openDraws(User u) {
        int n = 0;
        for (int level : DRAW_LEVELS) {
            if (u.rightCount >= level && !u.claimed.contains("draw:" + level)) {
                n++;
            }
        }
        return n;
    }

    static int nextDrawLevel(User u) {
        for (int level : DRAW_LEVELS) {
            if (!u.claimed.contains("draw:" + level)) {
                return level;
            }
        }
        return DRAW_LEVELS[DRAW_LEVELS.length - 1];
    }

    // ---- daily and featured tasks ----

    private static int dailyProgress(User u, String id) {
        switch (id) {
            case "daily_video2":
                return u.todayVideos;
            case "daily_pk1":
                return u.todayPk;
            default:
                return u.todayRight;
        }
    }

    static int claimableTasks(User u) {
        int n = 0;
        for (String[] t : DAILY) {
            if (dailyProgress(u, t[0]) >= Integer.parseInt(t[2]) && !u.claimed.contains(u.today(t[0]))) {
                n++;
            }
        }
        return n;
    }

    private static List<Object> dailyTasks(User u) {
        List<Object> list = new ArrayList<>();
        for (String[] t : DAILY) {
            int now = dailyProgress(u, t[0]);
            int need = Integer.parseInt(t[2]);
            int status = u.claimed.contains(u.today(t[0])) ? 1 : now >= need ? 2 : 0;
            list.add(obj("task_id", t[0], "title", t[1], "reward", yuan(Long.parseLong(t[3])), "status", status,
                    "now_count", now, "need_count", need));
        }
        return list;
    }

    private static Object saveDaily(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        for (String[] t : DAILY) {
            if (t[0].equals(req.param("task_id"))) {
                if (dailyProgress(u, t[0]) < Integer.parseInt(t[2])) {
                    return fail(0, "任务未完成");
                }
                if (!u.claim(u.today(t[0]))) {
                    return fail(0, "奖励已领取");
                }
                long cents = Long.parseLong(t[3]);
                u.cents += cents;
                u.offer(adKey("task_double", t[0], "", "", "", ""), cents, true);
                return ok(rewardEntity(cents, true, "go_ad_reward",
                        obj("ad_type", "task_double", "task_id", t[0], "task_level", "", "question_id", "", "task_order_num", t[0])));
            }
        }
        return fail(-2, "任务不存在");
    }

    private static boolean zbDone(Store store, User u, String id) {
        switch (id) {
            case "zb_bind":
                return !u.tourist;
            case "zb_invite":
                return !store.friendsOf(u).isEmpty();
            default:
                return u.rightCount >= 20;
        }
    }

    private static List<Object> zbTasks(Store store, User u) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < ZB.length; i++) {
            String[] t = ZB[i];
            int status = u.claimed.contains(t[0]) ? 0 : zbDone(store, u, t[0]) ? 4 : 1;
            list.add(obj("id", t[0], "name", t[1], "logo", "/static/task/" + t[0] + ".png", "desc", t[2],
                    "award", t[3], "status", status, "tag_type", i == 0 ? "new" : "", "action", "/static/task/" + t[0] + ".html"));
        }
        return list;
    }

    private static Object saveZb(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        for (String[] t : ZB) {
            if (t[0].equals(req.param("task_id"))) {
                if (!zbDone(store, u, t[0])) {
                    return fail(0, "任务未完成");
                }
                if (!u.claim(t[0])) {
                    return fail(0, "奖励已领取");
                }
                u.cents += Math.round(Double.parseDouble(t[3]) * 100);
                return ok(obj("reward", t[3]));
            }
        }
        return fail(-2, "任务不存在");
    }

    // ---- tiny red packs ----

    static int readyPacks(User u) {
        int n = 0;
        for (long at : u.packReadyAt) {
            if (at <= System.currentTimeMillis()) {
                n++;
            }
        }
        return n;
    }

    private static List<Object> packs(User u) {
        List<Object> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < PACK_SECONDS.length; i++) {
            list.add(obj("need_time", (int) Math.max(0, (u.packReadyAt[i] - now + 999) / 1000), "total_time", (long) PACK_SECONDS[i]));
        }
        return list;
    }

    private static Object openPack(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        int i = req.intParam("index", -1);
        if (i < 0 || i >= PACK_SECONDS.length) {
            return fail(-2, "红包不存在");
        }
        if (u.packReadyAt[i] > System.currentTimeMillis()) {
            return fail(0, "红包还未到时间");
        }
        u.packReadyAt[i] = System.currentTimeMillis() + PACK_SECONDS[i] * 1000L;
        u.coins += PACK_COINS[i];
        u.offer(adKey("small_double", String.valueOf(i), "", "", "", ""), PACK_COINS[i], false);
        return ok(rewardEntity(PACK_COINS[i], false, "go_ad_reward",
                obj("ad_type", "small_double", "task_id", String.valueOf(i), "task_level", "", "question_id", "", "task_order_num", "")));
    }

    /** A watched video: pays the reward it was offered for once, else a small video reward up to a daily limit. */
    private static Object adReward(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        String adType = req.param("ad_type");
        if (adType.isEmpty()) {
            return fail(-2, "参数错误");
        }
        String key = adKey(adType, req.param("task_id"), req.param("task_level"), req.param("question_id"),
                req.param("match_id"), req.param("need_win_count"));
        long[] offer = u.offers.remove(key);
        if (offer == null && u.claimed.contains("ad:" + key)) {
            return fail(0, "奖励已领取");
        }
        if (offer == null && u.todayVideos >= VIDEO_LIMIT) {
            return fail(0, "今日视频奖励已达上限");
        }
        u.todayVideos++;
        long amount = offer == null ? 100 : offer[0];
        boolean cash = offer != null && offer[1] == 1;
        if (offer != null) {
            u.claimed.add("ad:" + key);
        }
        if (cash) {
            u.cents += amount;
        } else {
            u.coins += amount;
        }
        return ok(rewardEntity(amount, cash, "go_answer", null));
    }

    // ---- song-reward page ----

    private static Map<String, Object> songTasks(User u) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < BOX_WINS.length; i++) {
            boolean reached = u.todayRight >= BOX_WINS[i];
            list.add(obj("type", "task_box", "shake", reached && !u.claimed.contains(u.today("songbox:" + BOX_WINS[i])) ? 1 : 0,
                    "process", reached ? 1 : 0, "need_win_count", BOX_WINS[i], "now_win_count", u.todayRight));
        }
        list.add(obj("type", "lucky", "shake", openDraws(u) > 0 ? 1 : 0, "process", u.todayRight >= 12 ? 1 : 0,
                "need_win_count", 12, "now_win_count", u.todayRight));
        list.add(obj("type", "day_in", "shake", u.todayRight >= 15 ? 1 : 0, "process", u.todayRight >= 15 ? 1 : 0,
                "need_win_count", 15, "now_win_count", u.todayRight));
        return obj("desc", "今日已猜对" + u.todayRight + "首歌", "task_list", list);
    }

    private static Object openSongBox(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        int need = req.intParam("need_win_count", -1);
        for (int i = 0; i < BOX_WINS.length; i++) {
            if (BOX_WINS[i] == need) {
                if (u.todayRight < need) {
                    return fail(0, "再猜对" + (need - u.todayRight) + "首即可开启");
                }
                if (!u.claim(u.today("songbox:" + need))) {
                    return fail(0, "宝箱已开启");
                }
                u.coins += BOX_COINS[i];
                u.offer(adKey("box_double", "", "", "", "", String.valueOf(need)), BOX_COINS[i], false);
                int left = 0;
                for (int w : BOX_WINS) {
                    if (u.todayRight >= w && !u.claimed.contains(u.today("songbox:" + w))) {
                        left++;
                    }
                }
                Map<String, Object> e = rewardEntity(BOX_COINS[i], false, "go_ad_reward",
                        obj("ad_type", "box_double", "task_id", "", "task_level", "", "question_id", "", "task_order_num", ""));
                return ok(obj("can_open_count", left, "reward", String.valueOf(BOX_COINS[i]),
                        "ad_reward_info", e.get("ad_reward_info"), "dialog_info", e.get("dialog_info")));
            }
        }
        return fail(-2, "宝箱不存在");
    }

    // ---- withdraw-page draw ----

    private static String drawText(int i) {
        return "cash".equals(DRAW_TYPE[i]) ? yuan(DRAW_AMOUNT[i]) + "元" : DRAW_AMOUNT[i] + "金币";
    }

    private static List<Object> drawPrizes() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < DRAW_TYPE.length; i++) {
            list.add(obj("position", i + 1, "type", DRAW_TYPE[i], "msg1", drawText(i), "msg2", "cash".equals(DRAW_TYPE[i]) ? "现金" : "金币"));
        }
        return list;
    }

    private static Object luckyDraw(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        int level = req.intParam("level", -1);
        boolean known = false;
        for (int l : DRAW_LEVELS) {
            known |= l == level;
        }
        if (!known) {
            return fail(-2, "抽奖不存在");
        }
        if (u.rightCount < level) {
            return fail(0, "再答对" + (level - u.rightCount) + "题即可抽奖");
        }
        if (!u.claim("draw:" + level)) {
            return fail(0, "本次抽奖已完成");
        }
        int i = Store.pick(u.id + ":" + level + ":" + u.coins, DRAW_TYPE.length);
        if ("cash".equals(DRAW_TYPE[i])) {
            u.cents += DRAW_AMOUNT[i];
            store.record(u.nick, u.head, "幸运抽奖", drawText(i));
        } else {
            u.coins += DRAW_AMOUNT[i];
        }
        int next = 0;
        for (int l : DRAW_LEVELS) {
            if (next == 0 && !u.claimed.contains("draw:" + l)) {
                next = l;
            }
        }
        return ok(obj("rotary_index", i + 1, "next_level", next, "tx_type", DRAW_TYPE[i],
                "reward", "cash".equals(DRAW_TYPE[i]) ? yuan(DRAW_AMOUNT[i]) : String.valueOf(DRAW_AMOUNT[i])));
    }

    // ---- withdrawals ----

    /** What a withdrawal of this amount asks for: the operator's setting "verify:<cents>", e.g. "real_name,id_card". */
    private static List<String> verified(Store store, long cents) {
        Object fields = store.settings.get("verify:" + cents);
        return fields == null ? new ArrayList<>() : List.of(fields.toString().split(","));
    }

    private static Map<String, Object> denominations(Store store, User u) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < DENOM.length; i++) {
            int need = NEED[i];
            int advance = Math.min(100, u.rightCount * 100 / need);
            boolean done = ONCE[i] && u.claimed.contains("withdraw:" + DENOM[i]);
            // level short -> "login" (the app shows the answers so far), balance short -> "balance" (it shows the balance)
            String reject = done ? "" : u.tourist ? "登录微信后即可提现" : u.rightCount < need ? "再答对" + (need - u.rightCount) + "题即可提现"
                    : u.cents < DENOM[i] ? "余额不足，当前余额" + yuan(u.cents) + "元" : "";
            String flag = reject.isEmpty() ? "" : u.tourist || u.rightCount < need ? "login" : "balance";
            items.add(obj("denomination", DENOM[i] / 100.0, "title", yuan(DENOM[i]) + "元",
                    "desc", ONCE[i] ? "新人专享" : "答对" + need + "题", "status", done ? "-2" : "1",
                    "reject_desc", reject, "reject_flag", flag, "game_level", String.valueOf(u.rightCount),
                    "tx_type", "", "extract_type", ONCE[i] ? "new_user" : "normal", "box_tx_type", "", "type", "type_withdraw_to_weixin",
                    "withdraw_tips", "温馨提示：提现将在1-3个工作日内到账", "clause", "提现规则", "clause_url", "/static/rule/extract.html",
                    "second_process", 0, "show_unlimited_guide", 0, "mutable_fields", verified(store, DENOM[i]), "need_fields", verified(store, DENOM[i]),
                    "level_info", obj("current_advance", advance / 100.0, "level_desc", "答对" + need + "题可提现"),
                    "title_desc", "已答对" + u.rightCount + "/" + need + "题", "extract_advance", (double) advance,
                    "extract_advance_limit", List.of(50, 100)));
        }
        List<Object> rewards = new ArrayList<>();
        for (int level : DRAW_LEVELS) {
            boolean done = u.claimed.contains("draw:" + level);
            // a draw (withdraw_type 1) stays open second_progress seconds (of a progress-second window) once reached
            boolean open = !done && u.rightCount >= level;
            rewards.add(obj("progress", DRAW_WINDOW, "second_progress", open ? DRAW_WINDOW : 0,
                    "desc", done ? "已抽奖" : "答对" + level + "题可抽奖", "denomination", yuan(DRAW_AMOUNT[6]), "withdraw_type", 1,
                    "level", level, "reward_extract", obj("reject_desc", "", "withdraw_tips", "", "type", "type_withdraw_to_weixin",
                            "clause", "抽奖规则", "clause_url", "/static/rule/draw.html", "extract_type", "lottery",
                            "mutable_fields", new ArrayList<>(), "need_fields", new ArrayList<>())));
        }
        // a withdrawal by answers (withdraw_type 3): progress right answers needed, second_progress given
        rewards.add(obj("progress", NEED[1], "second_progress", Math.min(u.rightCount, NEED[1]), "desc", "答对" + NEED[1] + "题提现",
                "denomination", yuan(DENOM[1]), "withdraw_type", 3, "level", NEED[1], "reward_extract", obj("reject_desc", "",
                        "withdraw_tips", "", "type", "type_withdraw_to_weixin", "clause", "提现规则", "clause_url",
                        "/static/rule/extract.html", "extract_type", "answer_task",
                        "mutable_fields", new ArrayList<>(), "need_fields", new ArrayList<>())));
        return obj("extract_cashs", items, "reward_info", rewards, "check_code_desc", "提现遇到问题",
                "notice", "余额<font color='#FA6400'>" + yuan(u.cents) + "</font>元，金币" + u.coins, "show_lucky_guide", 0,
                "cash_coupon_balance", u.cents / 100.0);
    }

    private static Object withdraw(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        if (u.tourist || u.openId == null) {
            return fail(-2, "请先登录微信");
        }
        long cents;
        try {
            cents = Math.round(Double.parseDouble(req.param("amount")) * 100);
        } catch (NumberFormatException e) {
            return fail(-3, "提现金额有误");
        }
        int i = -1;
        for (int k = 0; k < DENOM.length; k++) {
            if (DENOM[k] == cents) {
                i = k;
            }
        }
        if (i < 0) {
            return fail(-3, "提现金额有误");
        }
        if (ONCE[i] && u.claimed.contains("withdraw:" + cents)) {
            return fail(-4, "该档位仅可提现一次");
        }
        if (u.rightCount < NEED[i]) {
            return fail(-6, "再答对" + (NEED[i] - u.rightCount) + "题即可提现");
        }
        if (u.cents < cents) {
            return fail(-5, "余额不足，当前余额" + yuan(u.cents) + "元");
        }
        List<String> asked = verified(store, cents);
        if (asked.stream().anyMatch(field -> req.param(field).isEmpty())) {
            return fail(-7, "请填写姓名和身份证号");
        }
        u.realName = asked.contains("real_name") ? req.param("real_name") : u.realName;
        u.idCard = asked.contains("id_card") ? req.param("id_card") : u.idCard;
        u.cents -= cents;
        u.claimed.add("withdraw:" + cents);
        String extractType = req.param("extract_type");
        extractType = "null".equals(extractType) ? "" : extractType;
        u.addRecord("new_user".equals(extractType) ? "新人专享提现" : "lottery".equals(extractType) ? "抽奖提现"
                : "answer_task".equals(extractType) ? "答题提现" : "normal".equals(extractType) ? "微信提现" : "提现",
                cents, "提现成功", extractType);
        store.record(u.nick, u.head, "提现", yuan(cents) + "元");
        int next = nextNeed(u);
        return ok(obj("cash_num", yuan(cents), "title", "成功提现" + yuan(cents) + "元", "next_level", Math.max(0, next - u.rightCount),
                "content", next <= 0 ? "已达最高提现档位" : "再答对" + (next - u.rightCount) + "题可再次提现"));
    }

    private static Object records(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        String type = req.param("extract_type");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : u.records) {
            if (type.isEmpty() || type.equals(r.get("extract_type"))) {
                list.add(r);
            }
        }
        return ok(obj("records", list));
    }

    private static Object exchange(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        long amount;
        try {
            amount = Long.parseLong(req.param("amount"));
        } catch (NumberFormatException e) {
            return fail(-2, "兑换数量有误");
        }
        if (amount <= 0 || amount % 1000 != 0) {
            return fail(-2, "兑换数量须为1000的整数倍");
        }
        if (amount > u.coins) {
            return fail(0, "金币不足");
        }
        u.coins -= amount;
        u.cents += amount * 100 / User.COIN_RATE;
        return ok(obj("gold_coin_balance", u.coins, "cash_balance", u.cents / 100.0));
    }
}
