// Stand-in for the app's backend server (not available): the song quiz, lucky boxes, lucky-day rewards, the phone-fragment campaign and PK matches.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.notLoggedIn;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.yuan;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class QuizApi {

    static final long ANSWER_COINS = 2000;
    /** Lucky boxes: right answers needed (the box "level") and the cash in each. */
    static final int[] BOX_NEED = {3, 6, 10, 15};
    static final long[] BOX_CENTS = {10, 20, 30, 50};
    /** Lucky-day rows: right answers today and the cash of each row. */
    static final int[] DAY_NEED = {5, 10, 20};
    static final long[] DAY_CENTS = {20, 30, 50};
    /** Phone-fragment draw prizes, in the order of lucky_info_list. */
    static final String[] PRIZE_TYPE = {"phone_fragment", "extract_fragment", "phone_fragment", "cash",
            "phone_fragment", "extract_fragment", "phone_fragment", "cash"};
    static final int[] PRIZE_COUNT = {1, 1, 2, 10, 5, 2, 1, 20};
    static final String[][] SONG_LISTS = {{"l1", "流行金曲"}, {"l2", "经典老歌"}, {"l3", "影视金曲"}};
    static final int PK_NEED = 5;

    private QuizApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("/game/get_question", req -> getQuestion(store, req));
        server.route("/game/submit_answer", req -> submitAnswer(store, req));
        server.route("/reward/lucky_box_info", req -> req.user == null ? notLoggedIn() : ok(boxInfo(store, req.user)));
        server.route("/game/lucky_box_detail", req -> boxDetail(req));
        server.route("/reward/lucky_box", req -> openBox(store, req));
        server.route("/reward/lucky_day_info", req -> req.user == null ? notLoggedIn() : ok(dayInfo(req.user)));
        server.route("/reward/lucky_day", req -> claimDay(store, req));
        server.route("/fragment/info", req -> req.user == null ? notLoggedIn() : ok(fragmentInfo(store, req.user)));
        server.route("/fragment/sign", req -> fragmentSign(req));
        server.route("/fragment/lucky_draw", req -> fragmentDraw(store, req));
        server.route("/pk/info", req -> req.user == null ? notLoggedIn() : ok(pkInfo(req.user)));
        server.route("/pk/match", req -> pkMatch(store, req));
        server.route("/pk/get_question", req -> pkQuestion(store, req));
        server.route("/pk/submit_answer", req -> pkSubmit(store, req));
        server.route("/pk/question", req -> pkAllQuestions(store, req));
        server.route("/pk/end", req -> pkEnd(store, req));
    }

    // ---- quiz ----

    private static List<Object> answers(String qid, Store.Question q, boolean withColor) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < q.options.length; i++) {
            Map<String, Object> a = obj("answer_id", Store.Question.answerId(qid, i), "answer_name", q.options[i]);
            if (withColor) {
                a.put("color", i == q.right ? "green" : "");
            } else {
                a.put("show_type", 0);
                a.put("pic_url", "");
                a.put("wrong_mask", 0);
            }
            list.add(a);
        }
        return list;
    }

    private static Object getQuestion(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        int index = "1".equals(req.param("is_relive")) && u.reliveIndex >= 0 ? u.reliveIndex : u.qIndex;
        if (index >= Store.quizLength()) {
            return fail(-404, "恭喜通关，新题即将上线");
        }
        Store.Question q = Store.quizQuestion(index);
        String qid = Store.quizId(index);
        u.served = qid;
        int next = RewardApi.nextNeed(u);
        int chapter = index / Store.CHAPTER + 1;
        List<Object> levels = new ArrayList<>();
        for (int i = 0; i < BOX_NEED.length; i++) {
            int status = u.claimed.contains("box:" + BOX_NEED[i]) ? 3 : u.rightCount >= BOX_NEED[i] ? 1 : 0;
            levels.add(obj("status", status, "level", BOX_NEED[i], "icon", "/static/box/" + i + ".png", "icon_type", status));
        }
        List<Object> scroll = new ArrayList<>();
        for (String[] e : store.log) {
            scroll.add(obj("head", e[1], "msg", e[0] + " " + e[2] + "获得" + e[3]));
        }
        int tasks = RewardApi.claimableTasks(u);
        Map<String, Object> data = obj("question_id", qid, "music_id", q.musicId, "title", "第" + chapter + "关",
                "subject_id", "s" + chapter, "subject_name", "猜歌名 · 第" + chapter + "关 第" + (index % Store.CHAPTER + 1) + "题",
                "play_url", q.playUrl(), "title_play_url", index % Store.CHAPTER == 0 ? "/static/title/c" + chapter + ".mp3" : "",
                "video_url", FunApi.videoUrl(req, Store.pick(q.musicId, FunApi.VIDEO_COUNT)),
                "cover_url", "", "show_video", 0, "answer_list", answers(qid, q, false),
                "right_answer", u.rightCount == 0 && u.reliveIndex < 0 ? Store.Question.answerId(qid, q.right) : "",
                "game_level", u.rightCount, "total_game_count", u.rightCount,
                "next_extract", next <= 0 ? 0 : next - u.rightCount,
                "can_luck", RewardApi.openDraws(u) > 0 ? 1 : 0, "can_luck_level", u.rightCount,
                "next_luck_level", RewardApi.nextDrawLevel(u), "show_novice_extract",
                u.rightCount >= RewardApi.NEED[0] && !u.claimed.contains("withdraw:30") ? 1 : 0,
                "show_novice_draw", 0, "evaluation_rule", u.rightCount == 5 ? 1 : 0,
                "lucky_game_count", u.rightCount, "lucky_game_max", BOX_NEED[BOX_NEED.length - 1], "lucky_levels", levels,
                "lucky_desc", "已答对<font color='#FA6400'>" + u.rightCount + "</font>题，答题开宝箱",
                "lucky_extract_level", next, "lucky_draw_time", 0, "lucky_draw_desc", "",
                "total_chapter_count", index / Store.CHAPTER, "total_chapter_count_cn", String.valueOf(index / Store.CHAPTER),
                "last_reward", yuan(u.rightCount > 0 ? ANSWER_COINS * 100 / User.COIN_RATE : 0), "total_reward", yuan(u.cents),
                "next_reward_data", List.of(obj("index", Store.CHAPTER, "reward_type", "extract")),
                "now_index", index % Store.CHAPTER, "count", Store.CHAPTER, "chapter_id", "c" + chapter,
                "show_market_guide", 0, "day_icon", obj("bottom_desc", "今日" + u.todayRight + "题",
                        "icon_status", claimableDays(u) > 0 ? 1 : 0),
                "show_scroll_msg", true, "scroll_msg_list", scroll,
                "task_notify_msg", tasks > 0 ? "有" + tasks + "个任务可领取" : "",
                "show_big_extract_notice", 0, "big_extract_notice_msg", "", "big_extract_notice_btn", "",
                "like", u.likedMusic.contains(q.musicId) ? 1 : 0);
        data.putAll(AccountApi.inviteInfo(store, u));
        return ok(data);
    }

    private static Object submitAnswer(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        String qid = req.param("question_id");
        if (u.served == null || !u.served.equals(qid)) {
            return fail(-2, "题目已过期，请重新加载");
        }
        int index = Integer.parseInt(qid.substring(1)) - 101;
        Store.Question q = Store.quizQuestion(index);
        String right = Store.Question.answerId(qid, q.right);
        u.served = null;
        if (index == u.reliveIndex) {
            u.reliveIndex = -1;
        } else {
            u.qIndex = index + 1;
        }
        if (!right.equals(req.param("answer_id"))) {
            u.reliveIndex = index;
            return BackendServer.reply(0, "回答错误，正确答案是《" + q.options[q.right] + "》",
                    obj("is_right", 0, "right_answer", right));
        }
        u.rightCount++;
        u.todayRight++;
        u.coins += ANSWER_COINS;
        u.likedMusic.add(q.musicId);
        if (u.masterId != null && store.usersById.containsKey(u.masterId)) {
            store.usersById.get(u.masterId).energy += 10;
        }
        u.offer(RewardApi.adKey("answer_double", "", "", qid, "", ""), ANSWER_COINS, false);
        boolean chapterEnd = (index + 1) % Store.CHAPTER == 0 || index + 1 == Store.quizLength();
        int next = RewardApi.nextNeed(u);
        Map<String, Object> data = RewardApi.rewardEntity(ANSWER_COINS, false, "go_ad_reward",
                obj("ad_type", "answer_double", "question_id", qid, "task_order_num", "", "task_level", "", "task_id", ""));
        data.put("is_right", 1);
        data.put("music_id", q.musicId);
        data.put("continuous_win", String.valueOf(u.todayRight));
        data.put("game_reward", (float) ANSWER_COINS);
        data.put("total_reward", ANSWER_COINS / (float) User.COIN_RATE);
        data.put("is_end", chapterEnd ? 1 : 0);
        data.put("force_video", 0);
        data.put("next_extract", next <= 0 ? 0 : next - u.rightCount);
        data.put("title", "第" + (index / Store.CHAPTER + 1) + "关");
        data.put("level_info", obj("current_level", u.rightCount,
                "current_advance", String.valueOf(next <= 0 ? 100 : u.rightCount * 100 / next),
                "level_desc", next <= 0 ? "已达最高档" : "再答对" + (next - u.rightCount) + "题可提现",
                "left_desc", "Lv." + u.rightCount, "mid_desc", "已答对<font color='#FA6400'>" + u.rightCount + "</font>题"));
        if (chapterEnd) {
            data.put("chapter_result", obj("desc", "第" + (index / Store.CHAPTER + 1) + "关通关",
                    "desc_detail", "你已累计答对" + u.rightCount + "首歌曲", "pic_url", ""));
        }
        return ok(data);
    }

    // ---- lucky boxes ----

    private static Map<String, Object> box(User u, int i) {
        int need = BOX_NEED[i];
        boolean opened = u.claimed.contains("box:" + need);
        int status = opened ? 0 : u.rightCount >= need ? 2 : 1;
        List<Object> icons = List.of(obj("icon", "/static/box/cash.png", "desc", yuan(BOX_CENTS[i]) + "元现金"));
        return obj("box_icon", "/static/box/" + i + ".png",
                "button_desc", opened ? "已开启" : status == 2 ? "开启" : "还差" + (need - u.rightCount) + "题",
                "bottom_desc", opened ? "宝箱已打开" : "答对<font color='#FA6400'>" + need + "</font>题可开启",
                "top_desc", "第" + (i + 1) + "个宝箱", "button_status", status, "button_action", 0,
                "button_mark", 1, "lucky_box_icon", icons, "expire_time", 0,
                "tips", "再答对" + Math.max(0, need - u.rightCount) + "题即可开启", "box_level", String.valueOf(need));
    }

    static int claimableBoxes(User u) {
        int n = 0;
        for (int need : BOX_NEED) {
            if (u.rightCount >= need && !u.claimed.contains("box:" + need)) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> boxInfo(Store store, User u) {
        List<Object> list = new ArrayList<>();
        List<Object> levels = new ArrayList<>();
        for (int i = 0; i < BOX_NEED.length; i++) {
            list.add(box(u, i));
            levels.add(obj("icon", "/static/box/" + i + ".png", "level", BOX_NEED[i]));
        }
        return obj("lucky_list", list, "lucky_users", store.logLines(10), "lucky_levels", levels,
                "lucky_game_max", BOX_NEED[BOX_NEED.length - 1],
                "lucky_desc", "已答对<font color='#FA6400'>" + u.rightCount + "</font>题", "lucky_game_count", u.rightCount);
    }

    private static int boxIndex(String level) {
        for (int i = 0; i < BOX_NEED.length; i++) {
            if (String.valueOf(BOX_NEED[i]).equals(level)) {
                return i;
            }
        }
        return -1;
    }

    private static Object boxDetail(BackendServer.Req req) {
        if (req.user == null) {
            return notLoggedIn();
        }
        int i = boxIndex(req.param("level"));
        return i < 0 ? fail(0, "宝箱不存在") : ok(box(req.user, i));
    }

    private static Object openBox(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        int i = boxIndex(req.param("level"));
        if (i < 0) {
            return fail(0, "宝箱不存在");
        }
        if (u.rightCount < BOX_NEED[i]) {
            return fail(0, "再答对" + (BOX_NEED[i] - u.rightCount) + "题即可开启");
        }
        if (!u.claim("box:" + BOX_NEED[i])) {
            return fail(0, "宝箱已开启");
        }
        u.cents += BOX_CENTS[i];
        store.record(u.nick, u.head, "开宝箱", yuan(BOX_CENTS[i]) + "元");
        return ok(obj("reward_type", "tx_small", "reward_desc", yuan(BOX_CENTS[i]) + "元已存入余额",
                "reward_icon", "/static/box/cash.png", "reward_title", "恭喜获得" + yuan(BOX_CENTS[i]) + "元",
                "icon_type", 1, "expire_time", 0));
    }

    // ---- lucky day ----

    static int claimableDays(User u) {
        int n = 0;
        for (int need : DAY_NEED) {
            if (u.todayRight >= need && !u.claimed.contains(u.today("day:" + need))) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> dayInfo(User u) {
        long toMidnight = LocalDateTime.now().until(LocalDate.now().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < DAY_NEED.length; i++) {
            boolean claimed = u.claimed.contains(u.today("day:" + DAY_NEED[i]));
            int status = claimed ? 2 : u.todayRight >= DAY_NEED[i] ? 1 : 0;
            rows.add(obj("day_level", String.valueOf(Math.min(u.todayRight, DAY_NEED[i])), "reach_level", String.valueOf(DAY_NEED[i]),
                    "middle_desc", "今日答对" + DAY_NEED[i] + "题领" + yuan(DAY_CENTS[i]) + "元", "btn_status", status,
                    "expire_time", claimed ? toMidnight : 0,
                    "toast_desc", "再答对" + Math.max(0, DAY_NEED[i] - u.todayRight) + "题即可领取", "tx_type", "tx_small"));
        }
        return obj("day_list", rows, "top_desc", "今日已答对" + u.todayRight + "题");
    }

    private static Object claimDay(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        for (int i = 0; i < DAY_NEED.length; i++) {
            if (String.valueOf(DAY_NEED[i]).equals(req.param("level"))) {
                if (u.todayRight < DAY_NEED[i]) {
                    return fail(0, "再答对" + (DAY_NEED[i] - u.todayRight) + "题即可领取");
                }
                if (!u.claim(u.today("day:" + DAY_NEED[i]))) {
                    return fail(0, "今日已领取");
                }
                u.cents += DAY_CENTS[i];
                store.record(u.nick, u.head, "每日奖励", yuan(DAY_CENTS[i]) + "元");
                return ok(obj("reward_desc", yuan(DAY_CENTS[i]) + "元", "tx_type", "tx_small"));
            }
        }
        return fail(0, "奖励不存在");
    }

    // ---- phone-fragment campaign ----

    private static Map<String, Object> fragmentInfo(Store store, User u) {
        boolean signedToday = LocalDate.now().equals(u.lastSign);
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < PRIZE_TYPE.length; i++) {
            labels.add(obj("label", prizeLabel(i)));
        }
        List<Object> signs = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            signs.add(obj("label", "第" + d + "天", "title", "+" + (d * 2) + "碎片", "status", d <= u.signDays ? 1 : 0,
                    "image", "/static/fragment/sign.png"));
        }
        int left = Math.max(0, 10 - u.drawsToday);
        return obj("winner_list", store.logLines(10), "phone_bg", "/static/fragment/phone.png",
                "phone_fragment", u.phoneFragments, "total_phone_fragment", 100,
                "sign_btn_status", signedToday || u.signDays >= 7 ? 0 : 1, "sign_end", u.signDays >= 7 ? 1 : 0,
                "today_count", u.drawsToday, "lucky_info_list", labels, "draw_btn_label", "抽奖x" + u.luckyChance,
                "draw_title", "今日还可抽<font color='#FF5A00'>" + left + "</font>次",
                "extract_fragment", u.extractFragments, "total_extract_fragment", 50,
                "lucky_chance", u.luckyChance, "sign_list", signs);
    }

    private static String prizeLabel(int i) {
        switch (PRIZE_TYPE[i]) {
            case "phone_fragment":
                return "手机碎片x" + PRIZE_COUNT[i];
            case "extract_fragment":
                return "提现碎片x" + PRIZE_COUNT[i];
            default:
                return yuan(PRIZE_COUNT[i]) + "元";
        }
    }

    private static Object fragmentSign(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        if (u.signDays >= 7) {
            return fail(0, "签到已完成");
        }
        if (LocalDate.now().equals(u.lastSign)) {
            return fail(0, "今日已签到，请明天再来");
        }
        u.lastSign = LocalDate.now();
        u.signDays++;
        int count = u.signDays * 2;
        u.phoneFragments += count;
        u.luckyChance += 2;
        return ok(obj("dialog_info", obj("count", count)));
    }

    private static Object fragmentDraw(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        if (u.drawsToday >= 10) {
            return fail(0, "今日抽奖次数已用完");
        }
        if (u.luckyChance <= 0) {
            return fail(0, "抽奖机会不足，签到可获得");
        }
        u.luckyChance--;
        u.drawsToday++;
        int i = Store.pick(u.id + "draw" + u.drawsToday + u.signDays, PRIZE_TYPE.length);
        switch (PRIZE_TYPE[i]) {
            case "phone_fragment":
                u.phoneFragments += PRIZE_COUNT[i];
                break;
            case "extract_fragment":
                u.extractFragments += PRIZE_COUNT[i];
                break;
            default:
                u.cents += PRIZE_COUNT[i];
                store.record(u.nick, u.head, "碎片抽奖", yuan(PRIZE_COUNT[i]) + "元");
        }
        String count = "cash".equals(PRIZE_TYPE[i]) ? yuan(PRIZE_COUNT[i]) : String.valueOf(PRIZE_COUNT[i]);
        return ok(obj("dialog_info", obj("index", i, "type", PRIZE_TYPE[i], "count", count)));
    }

    // ---- PK ----

    private static Map<String, Object> pkInfo(User u) {
        List<Object> songs = new ArrayList<>();
        for (String[] l : SONG_LISTS) {
            songs.add(obj("list_id", l[0], "title", l[1], "icon", "/static/pk/" + l[0] + ".png",
                    "desc", Store.Match.COUNT + "首歌曲对战"));
        }
        int next = RewardApi.nextNeed(u);
        return obj("title", yuan(Store.Match.REWARD_CENTS), "today_count", u.todayPk, "today_win_count", u.todayPkWins,
                "total_count", u.pkTotal, "total_win_count", u.pkWins,
                "total_win_rate", (u.pkTotal == 0 ? 0 : u.pkWins * 100 / u.pkTotal) + "%",
                "today_win_rate", (u.todayPk == 0 ? 0 : u.todayPkWins * 100 / u.todayPk) + "%",
                "desc", "PK获胜得<font color='#FA6400'>" + yuan(Store.Match.REWARD_CENTS) + "元</font>",
                "status", u.rightCount >= PK_NEED ? 1 : 0, "game_level", u.rightCount, "need_game_level", PK_NEED,
                "song_list", songs,
                "lucky_info", obj("can_luck", RewardApi.openDraws(u) > 0 ? 1 : 0, "can_luck_level", u.rightCount,
                        "next_luck_level", RewardApi.nextDrawLevel(u), "game_level", u.rightCount,
                        "next_extract", next <= 0 ? 0 : next - u.rightCount),
                "day_icon", obj("bottom_desc", "今日" + u.todayRight + "题", "icon_status", claimableDays(u) > 0 ? 1 : 0));
    }

    private static Object pkMatch(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        if (u.rightCount < PK_NEED) {
            return fail(0, "答对" + PK_NEED + "题解锁PK，还差" + (PK_NEED - u.rightCount) + "题");
        }
        String listId = req.param("list_id");
        boolean known = false;
        for (String[] l : SONG_LISTS) {
            known |= l[0].equals(listId);
        }
        if (!known) {
            return fail(0, "歌单不存在");
        }
        Store.Match m = store.newMatch(u, listId);
        return ok(obj("match_head", m.robotHead, "match_name", m.robot, "question_id", m.id));
    }

    private static Map<String, Object> robotAction(Store.Match m, int i) {
        return obj("cost_time", m.robotCost(i), "score", m.robotPoints(i), "color", m.robotRight(i) ? "green" : "red",
                "his_selected_id", m.robotPick(i));
    }

    private static Object pkQuestion(Store store, BackendServer.Req req) {
        if (req.user == null) {
            return notLoggedIn();
        }
        Store.Match m = store.match(req.param("question_id"), req.user);
        if (m == null) {
            return fail(0, "对局不存在");
        }
        if (m.finished) {
            return ok(result(m));
        }
        int i = m.answered;
        Store.Question q = m.questions.get(i);
        return ok(obj("is_end", 0, "continue_win", Math.min(m.streak, 9), "question_count", Store.Match.COUNT,
                "second_score", Store.Match.SECOND_SCORE, "last_doubled", Store.Match.LAST_DOUBLED,
                "match_name", m.robot, "match_head", m.robotHead, "pk_title", "/static/pk/title.png",
                "reward", yuan(Store.Match.REWARD_CENTS), "total_score", m.totalScore(), "total_time", 10,
                "question_info", obj("index", i, "title", "第" + (i + 1) + "题", "play_url", q.playUrl(),
                        "answer_list", answers(q.id, q, true), "match_action", robotAction(m, i))));
    }

    /** Judges one PK answer; the match ends after the last one. */
    private static void judge(User u, Store.Match m, String answerId, int costTime) {
        int i = m.answered;
        Store.Question q = m.questions.get(i);
        if (q.answerId(q.right).equals(answerId)) {
            m.userScore += (10 - Math.max(0, Math.min(10, costTime))) * Store.Match.SECOND_SCORE * m.factor(i);
            m.streak++;
        } else {
            m.streak = 0;
        }
        m.robotScore += m.robotPoints(i);
        m.answered++;
        if (m.answered == Store.Match.COUNT) {
            m.finished = true;
            m.won = m.userScore > m.robotScore;
            u.pkTotal++;
            u.todayPk++;
            if (m.won) {
                u.pkWins++;
                u.todayPkWins++;
                u.cents += Store.Match.REWARD_CENTS;
                u.offer(RewardApi.adKey("pk_double", "", "", "", m.id, ""), Store.Match.REWARD_CENTS, true);
            } else {
                u.offer(RewardApi.adKey("pk_comfort", "", "", "", m.id, ""), 500, false);
            }
        }
    }

    private static Map<String, Object> result(Store.Match m) {
        return obj("is_end", 1, "win", m.won ? 1 : 0, "btn", m.won ? "看视频奖励翻倍" : "看视频领取500金币",
                "score", m.userScore, "match_score", m.robotScore,
                "reward", m.won ? yuan(Store.Match.REWARD_CENTS) : "0.00", "force_video", 1,
                "ad_reward_info", obj("ad_type", m.won ? "pk_double" : "pk_comfort", "match_id", m.id));
    }

    private static Object pkSubmit(Store store, BackendServer.Req req) {
        if (req.user == null) {
            return notLoggedIn();
        }
        Store.Match m = store.match(req.param("question_id"), req.user);
        if (m == null) {
            return fail(0, "对局不存在");
        }
        if (m.finished) {
            return ok(result(m));
        }
        if (req.intParam("index", -1) != m.answered) {
            return fail(0, "题目已变化");
        }
        judge(req.user, m, req.param("answer_id"), req.intParam("cost_time", 10));
        return ok(m.finished ? result(m) : obj("is_end", 0, "score", m.userScore, "match_score", m.robotScore));
    }

    private static Object pkAllQuestions(Store store, BackendServer.Req req) {
        if (req.user == null) {
            return notLoggedIn();
        }
        Store.Match m = store.match(req.param("question_id"), req.user);
        if (m == null || m.finished) {
            return fail(0, m == null ? "对局不存在" : "对局已结束");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Store.Match.COUNT; i++) {
            Store.Question q = m.questions.get(i);
            list.add(obj("title", "第" + (i + 1) + "题", "play_url", q.playUrl(), "answer_list", answers(q.id, q, true),
                    "match_action", robotAction(m, i)));
        }
        return ok(obj("pk_title", "/static/pk/title.png", "reward", yuan(Store.Match.REWARD_CENTS),
                "second_score", Store.Match.SECOND_SCORE, "last_doubled", Store.Match.LAST_DOUBLED,
                "match_head", m.robotHead, "match_name", m.robot, "question_list", list));
    }

    /** match_id comes as "0x" plus each digit written with the client's letter code. */
    private static String decodeMatchId(String encoded) {
        String from = "1BED057FCA";
        String to = "1234567890";
        StringBuilder sb = new StringBuilder();
        String body = encoded.startsWith("0x") ? encoded.substring(2) : encoded;
        for (char c : body.toCharArray()) {
            int k = from.indexOf(Character.toUpperCase(c));
            if (k < 0) {
                return "";
            }
            sb.append(to.charAt(k));
        }
        return sb.toString();
    }

    private static Object pkEnd(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        Store.Match m = store.match(decodeMatchId(req.param("match_id")), u);
        if (m == null) {
            return fail(0, "对局不存在");
        }
        if (m.finished) {
            return fail(0, "对局已结束");
        }
        JsonArray actions;
        try {
            actions = JsonParser.parseString(req.param("action_data")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail(0, "答题数据有误");
        }
        for (JsonElement e : actions) {
            JsonObject a = e.getAsJsonObject();
            if (!m.finished && a.has("index") && a.get("index").getAsInt() == m.answered) {
                judge(u, m, a.has("answer_id") ? a.get("answer_id").getAsString() : "",
                        a.has("cost_time") ? a.get("cost_time").getAsInt() : 10);
            }
        }
        while (!m.finished) {
            judge(u, m, "", 10);
        }
        return ok(result(m));
    }
}
