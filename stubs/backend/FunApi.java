// Stand-in for the app's backend server (not available): short videos, liked songs, scratch cards, the number guess and the spin draw.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.notLoggedIn;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.videoReply;
import static backend.BackendServer.yuan;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class FunApi {

    static final int VIDEO_COUNT = 12;
    static final int VIDEO_PAGE = 5;
    static final String[] AUTHORS = {"音乐小站", "翻唱达人", "舞蹈教室", "老歌新听"};
    static final String[] ELEMENTS = {"元宝", "金币", "钻石", "红包", "福袋", "锦鲤"};
    static final int CARDS = 4;
    static final long CARD_REFRESH_MS = 30 * 60 * 1000L;
    /** A guess round draws this long after its first group; new groups close 30 s before the draw. */
    static final long GUESS_WAIT_MS = 5 * 60 * 1000L;
    static final long GUESS_OPEN_MS = 5 * 1000L;
    static final long GUESS_CLOSE_MS = 30 * 1000L;
    /** Number-guess prizes by matched numbers (5 red + 1 blue): cash in whole yuan, gold in coins. */
    static final int[] GUESS_CASH = {0, 0, 0, 0, 1, 10, 100};
    static final int[] GUESS_GOLD = {0, 100, 500, 2000, 0, 0, 0};
    static final long[] SPIN_COINS = {100, 200, 500, 1000, 2000};
    /** Levels (right answers) passed today per spin that can be exchanged. */
    static final int EXCHANGE_NUM = 1;

    private FunApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("/content/video/list", req -> videoList(store, req));
        server.route("/content/video/follow/list", req -> followList(store, req));
        server.route("/content/video/like", req -> like(store, req));
        server.route("/content/user/follow", req -> follow(store, req));
        server.route("/content/video/share_url", req -> shareUrl(store, req));
        server.context("/media/video/", FunApi::videoFile);
        server.route("/behaviors/get_like_music_list", req -> musicList(req));
        server.route("/behaviors/delete_like_music", req -> deleteMusic(req));
        server.route("/lottery/first_page_info", req -> req.user == null ? notLoggedIn() : ok(lotteryHome(store, req.user)));
        server.route("/lottery/scratch_card_page", req -> cardPage(store, req));
        server.route("/lottery/scratch_card_submit", req -> cardSubmit(store, req));
        server.route("/lottery/close_video", req -> closeVideo(store, req));
        server.route("/lottery/get_ggk_rules", req -> req.user == null ? notLoggedIn() : ok(cardRules(store, req.user)));
        server.route("/lottery/guess_number_submit", req -> guessSubmit(store, req));
        server.route("/lottery/guess_number_page", req -> req.user == null ? notLoggedIn() : ok(guessPage(store, req.user)));
        server.route("/lottery/init_receive_reward", req -> guessReward(store, req));
        server.route("/lottery/lucky_guess_rules", req -> ok(guessRules()));
        server.route("/top_navigation/get_yyl_data", req -> req.user == null ? notLoggedIn() : ok(spinData(req.user)));
        server.route("/top_navigation/yyl_lucky_draw", req -> spin(req));
        server.route("/top_navigation/exchange_yyl_lucky_draw_count", req -> exchangeSpin(req));
    }

    // ---- short videos ----

    private static String videoId(int i) {
        return String.format("v%02d", i + 1);
    }

    /** Where videoFile serves video i, under the address the app reached the server at. */
    static String videoUrl(BackendServer.Req req, int i) {
        return "http://" + req.host + "/media/video/" + videoId(i) + ".mp4";
    }

    private static int videoIndex(String id) {
        for (int i = 0; i < VIDEO_COUNT; i++) {
            if (videoId(i).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, Object> video(Store store, BackendServer.Req req, int i) {
        User u = req.user;
        String id = videoId(i);
        int a = i % AUTHORS.length;
        int likes = 10 * (i + 1);
        for (User other : store.usersById.values()) {
            likes += other.likedVideos.contains(id) ? 1 : 0;
        }
        return obj("_id", id, "title", AUTHORS[a] + "的第" + (i / AUTHORS.length + 1) + "支视频", "author_id", "a" + (a + 1),
                "is_follow", u != null && u.followed.contains("a" + (a + 1)), "is_like", u != null && u.likedVideos.contains(id),
                "like_count", likes, "share_count", store.shareCounts.getOrDefault(id, 0), "can_like", true, "can_share", true,
                "can_download", true, "head", Store.avatar(a + 11), "nick", AUTHORS[a],
                "video_url", List.of(videoUrl(req, i)), "video_info", obj("width", 720, "height", 1280));
    }

    /** The next page of the feed for this user (or device), round the catalogue. */
    private static Object videoList(Store store, BackendServer.Req req) {
        User u = req.user;
        String device = req.cookies.getOrDefault("device_id", "");
        int cursor = u != null ? u.videoCursor : store.anonymousCursors.getOrDefault(device, 0);
        List<Object> list = new ArrayList<>();
        for (int k = 0; k < VIDEO_PAGE; k++) {
            list.add(video(store, req, (cursor + k) % VIDEO_COUNT));
        }
        if (u != null) {
            u.videoCursor = (cursor + VIDEO_PAGE) % VIDEO_COUNT;
        } else {
            store.anonymousCursors.put(device, (cursor + VIDEO_PAGE) % VIDEO_COUNT);
        }
        return videoReply(0, "success", list);
    }

    private static Object followList(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return videoReply(-1, "请先登录", new ArrayList<>());
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < VIDEO_COUNT; i++) {
            if (u.followed.contains("a" + (i % AUTHORS.length + 1))) {
                list.add(video(store, req, i));
            }
        }
        return videoReply(0, "success", list);
    }

    private static Object like(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return videoReply(-1, "请先登录", null);
        }
        int i = videoIndex(req.param("video_id"));
        if (i < 0) {
            return videoReply(-2, "视频不存在", null);
        }
        String action = req.param("action");
        if ("1".equals(action)) {
            u.likedVideos.add(videoId(i));
        } else if ("0".equals(action)) {
            u.likedVideos.remove(videoId(i));
        } else {
            return videoReply(-3, "参数错误", null);
        }
        Map<String, Object> v = video(store, req, i);
        return videoReply(0, "success", obj("is_like", v.get("is_like"), "like_count", v.get("like_count")));
    }

    private static Object follow(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return videoReply(-1, "请先登录", null);
        }
        String author = req.param("follow_id");
        if (!author.matches("a[1-" + AUTHORS.length + "]")) {
            return videoReply(-2, "用户不存在", null);
        }
        String action = req.param("action");
        if ("1".equals(action)) {
            u.followed.add(author);
        } else if ("0".equals(action)) {
            u.followed.remove(author);
        } else {
            return videoReply(-3, "参数错误", null);
        }
        return videoReply(0, "success", obj("is_follow", u.followed.contains(author), "follow_id", author));
    }

    private static Object shareUrl(Store store, BackendServer.Req req) {
        int i = videoIndex(req.param("video_id"));
        if (i < 0) {
            return videoReply(-2, "视频不存在", null);
        }
        store.shareCounts.merge(videoId(i), 1, Integer::sum);
        return videoReply(0, "success", obj("share_url", videoUrl(req, i),
                "share_count", store.shareCounts.get(videoId(i))));
    }

    /** The file a share_url or video_url names: GET /media/video/<id>.mp4 answers videoBytes of that video, else 404. */
    private static void videoFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/video/".length());
        int i = name.endsWith(".mp4") ? videoIndex(name.substring(0, name.length() - 4)) : -1;
        byte[] body = i < 0 ? new byte[0] : videoBytes(i);
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.sendResponseHeaders(i < 0 ? 404 : 200, i < 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A stand-in video file: its id repeated, 64 KB plus 16 KB per place in the catalogue (v01: 80 KB). */
    private static byte[] videoBytes(int i) {
        byte[] id = videoId(i).getBytes(StandardCharsets.US_ASCII);
        byte[] body = new byte[(64 + 16 * (i + 1)) * 1024];
        for (int k = 0; k < body.length; k++) {
            body[k] = id[k % id.length];
        }
        return body;
    }

    // ---- liked songs (the songs the user guessed right) ----

    private static Object musicList(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("total", 20));
        List<String> ids = new ArrayList<>(u.likedMusic);
        List<Object> list = new ArrayList<>();
        for (int k = (page - 1) * size; k < Math.min(ids.size(), page * size); k++) {
            for (Store.Question q : Store.QUESTIONS) {
                if (q.musicId.equals(ids.get(k))) {
                    list.add(obj("music_id", q.musicId, "music_name", q.options[q.right], "url", q.playUrl()));
                }
            }
        }
        return ok(obj("music_list", list, "page", page, "total_count", ids.size()));
    }

    private static Object deleteMusic(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        int removed = 0;
        for (String id : req.param("music_id_list").replace("[", "").replace("]", "").split(",")) {
            removed += u.likedMusic.remove(id.trim()) ? 1 : 0;
        }
        return removed == 0 ? fail(0, "歌曲不存在") : ok(obj("deleted", removed, "left", u.likedMusic.size()));
    }

    // ---- scratch cards ----

    /** Deals a new batch of cards once the last batch is scratched and its wait is over. */
    private static void dealCards(Store store, User u) {
        boolean allScratched = !u.cards.isEmpty();
        for (User.Card c : u.cards) {
            allScratched &= c.scratched;
        }
        if (!u.cards.isEmpty() && !(allScratched && store.clock.getAsLong() >= u.cardsRefreshAt)) {
            return;
        }
        u.cards.clear();
        u.cardBatch++;
        u.cardVideoUnlocked = false;
        for (int k = 0; k < CARDS; k++) {
            String num = u.id + "-" + u.cardBatch + "-" + (k + 1);
            boolean cash = k % 2 == 0;
            long amount = cash ? 10 + 10 * Store.pick(num + "a", 5) : 1000 * (1 + Store.pick(num + "a", 5));
            // the secondary prize in the card's award: 0.10-0.50 yuan on a cash card, 100-500 coins on a gold one
            u.cards.add(new User.Card(num, cash, amount, Store.pick(num + "w", 2) == 0, (cash ? 10 : 100) * (1 + Store.pick(num + "s", 5))));
        }
    }

    private static int scratched(User u) {
        int n = 0;
        for (User.Card c : u.cards) {
            n += c.scratched ? 1 : 0;
        }
        return n;
    }

    private static boolean videoNeeded(User u) {
        return scratched(u) >= 2 && !u.cardVideoUnlocked;
    }

    private static User.Card card(User u, String num) {
        for (User.Card c : u.cards) {
            if (c.num.equals(num)) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> lotteryHome(Store store, User u) {
        dealCards(store, u);
        long now = store.clock.getAsLong();
        // a scratched card comes back with the next batch: at the refresh, or at the earliest a refresh after now
        long back = (u.cardsRefreshAt > now ? u.cardsRefreshAt : now + CARD_REFRESH_MS) / 1000;
        List<Object> cards = new ArrayList<>();
        for (User.Card c : u.cards) {
            cards.add(obj("_id", c.num, "card_url", "/static/scratch/card_" + (c.cash ? "cash" : "gold") + ".png",
                    "card_num", c.num, "amount", c.cash ? yuan(c.amount) : String.valueOf(c.amount),
                    "award_type", c.cash ? "cash" : "gold", "next_scratch_card_time", c.scratched ? back : 0L));
        }
        int left = CARDS - scratched(u);
        Map<String, Object> m = obj("scratch_card_countdown", left == 0 ? Math.max(0, (u.cardsRefreshAt - now) / 1000) : 0L,
                "scratch_card_desc", left == 0 ? "本轮卡片已刮完" : "本轮还剩" + left + "张卡片",
                "scratch_card_is_video", videoNeeded(u), "scratch_card_info", cards);
        m.putAll(guessState(store, u));
        return m;
    }

    private static Object cardPage(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        User.Card c = card(u, req.param("card_num"));
        if (c == null || c.scratched) {
            return fail(0, c == null ? "卡片不存在" : "卡片已刮过");
        }
        if (!c.opened) {
            if (videoNeeded(u)) {
                return fail(0, "观看视频后可继续刮卡");
            }
            // a watched video opens one card
            u.cardVideoUnlocked = false;
            c.opened = true;
        }
        int winElement = Store.pick(c.num + "e", ELEMENTS.length);
        List<String> grid = new ArrayList<>();
        for (int k = 0; k < 6; k++) {
            int e = (c.win ? k % 2 == 0 : k == 0 || k == 3) ? winElement : (winElement + 1 + (k + Store.pick(c.num, 4)) % 5) % ELEMENTS.length;
            grid.add("/static/scratch/element_" + e + ".png");
        }
        return ok(obj("win_element_name", ELEMENTS[winElement], "reward_type", c.cash ? "cash" : "gold", "slave_prize", c.cash ? c.slave / 100.0 : c.slave,
                "master_element", grid));
    }

    private static Map<String, Object> payCard(User u, User.Card c) {
        long gold = c.cash ? 0 : c.slave + (c.win ? c.amount : 0);
        long cents = c.cash ? c.slave + (c.win ? c.amount : 0) : 0;
        u.coins += gold;
        u.cents += cents;
        return obj("bonus_gold", gold, "bonus_cash", cents / 100.0);
    }

    private static Object cardSubmit(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        User.Card c = card(u, req.param("card_num"));
        if (c == null || !c.opened || c.scratched) {
            return fail(0, c == null ? "卡片不存在" : c.scratched ? "卡片已刮过" : "请先打开卡片");
        }
        c.scratched = true;
        if (scratched(u) == CARDS) {
            u.cardsRefreshAt = store.clock.getAsLong() + CARD_REFRESH_MS;
        }
        if (c.win && c.cash) {
            store.record(u.nick, u.head, "刮刮卡", yuan(c.amount) + "元");
        }
        return ok(payCard(u, c));
    }

    private static Object closeVideo(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        switch (req.param("lottery_type")) {
            case "card_double_video":
                u.cardVideoUnlocked = true;
                return ok(obj("unlocked", true));
            case "scratch_in_card":
                User.Card c = card(u, req.param("card_num"));
                if (c == null || !c.scratched) {
                    return fail(0, c == null ? "卡片不存在" : "卡片未刮开");
                }
                if (c.doubled) {
                    return fail(0, "奖励已翻倍");
                }
                c.doubled = true;
                return ok(payCard(u, c));
            case "lucky_guess":
                String refused = guessRefusal(store, u);
                if (refused != null) {
                    return fail(0, refused);
                }
                u.extraBet = true;
                return ok(obj("can_bet", true));
            default:
                return fail(-2, "参数错误");
        }
    }

    private static Map<String, Object> cardRules(Store store, User u) {
        dealCards(store, u);
        int left = CARDS - scratched(u);
        String next = left > 0 ? "刮完本轮后30分钟" : LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(u.cardsRefreshAt),
                ZoneId.systemDefault()).toLocalTime().withNano(0).toString();
        return obj("title", "刮刮卡规则", "top_desc", "每轮" + CARDS + "张卡片，刮完" + CARD_REFRESH_MS / 60000 + "分钟后刷新",
                "bottom_desc", "刮出3个相同图案即赢得卡片大奖",
                "items", List.of(obj("time", "第" + u.cardBatch + "轮", "desc", "还剩" + left + "张", "status", left > 0 ? 1 : 0),
                        obj("time", next, "desc", "下一轮刷新", "status", left > 0 ? 0 : 1)));
    }

    // ---- number guess ----

    /** 0: no group in this round, 1: groups in, waiting for the draw (or opening it), 2: drawn, the reward waits. */
    private static int guessStatus(Store store, User u) {
        if (u.bets.isEmpty()) {
            return 0;
        }
        return store.clock.getAsLong() < u.betDrawAt + GUESS_OPEN_MS ? 1 : 2;
    }

    private static long guessCountdown(Store store, User u) {
        return u.bets.isEmpty() ? 0 : Math.max(0, (u.betDrawAt - store.clock.getAsLong() + 999) / 1000);
    }

    private static Map<String, Object> guessState(Store store, User u) {
        return obj("lucky_guess_status", guessStatus(store, u), "lucky_guess_countdown", guessCountdown(store, u));
    }

    /** Why no further group may be chosen now, or null. */
    private static String guessRefusal(Store store, User u) {
        int status = guessStatus(store, u);
        if (status == 2) {
            return "本期已开奖，请先领取奖励";
        }
        if (status == 1 && u.betDrawAt - store.clock.getAsLong() < GUESS_CLOSE_MS) {
            return "临近开奖，请等待开奖";
        }
        return null;
    }

    /** The drawn numbers of the user's round: five different reds (0-59) and a blue. */
    private static List<Integer> luckyNumbers(User u) {
        List<Integer> nums = new ArrayList<>();
        for (int k = 0; nums.size() < 5; k++) {
            int n = Store.pick(u.id + "@" + u.betDrawAt + "#" + k, 60);
            if (!nums.contains(n)) {
                nums.add(n);
            }
        }
        nums.add(Store.pick(u.id + "@" + u.betDrawAt + "blue", 60));
        return nums;
    }

    private static Object guessSubmit(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        String[] parts = req.param("guess_number").replace("[", "").replace("]", "").split(",");
        int[] bet = new int[6];
        try {
            if (parts.length != 6 || !parts[5].trim().startsWith("99")) {
                throw new NumberFormatException();
            }
            for (int k = 0; k < 6; k++) {
                String p = parts[k].trim();
                bet[k] = Integer.parseInt(k == 5 ? p.substring(2) : p);
                for (int j = 0; j < k && k < 5; j++) {
                    if (bet[j] == bet[k]) {
                        throw new NumberFormatException();
                    }
                }
                if (bet[k] < 0 || bet[k] > 59) {
                    throw new NumberFormatException();
                }
            }
        } catch (RuntimeException e) {
            return fail(0, "请选择5个不同的红球和1个蓝球");
        }
        String refused = guessRefusal(store, u);
        if (refused != null) {
            return fail(0, refused);
        }
        if (!u.bets.isEmpty() && !u.extraBet) {
            return fail(0, "观看视频后可再选一组");
        }
        if (u.bets.isEmpty()) {
            u.betDrawAt = store.clock.getAsLong() + GUESS_WAIT_MS;
        }
        u.bets.add(bet);
        u.betsToday++;
        u.extraBet = false;
        return ok(guessState(store, u));
    }

    private static Map<String, Object> guessPage(Store store, User u) {
        int status = guessStatus(store, u);
        List<Object> bets = new ArrayList<>();
        for (int[] b : u.bets) {
            List<Integer> row = new ArrayList<>();
            for (int n : b) {
                row.add(n);
            }
            bets.add(row);
        }
        // the first group of a round is free, each further one needs a watched video; no wait between groups
        return obj("lucky_number", status == 2 ? luckyNumbers(u) : new ArrayList<>(), "guess_numbers", bets,
                "lucky_guess_status", status, "delay_time", 0, "lucky_guess_countdown", guessCountdown(store, u),
                "lucky_guess_is_video", !u.bets.isEmpty() && !u.extraBet, "is_next_betting", guessRefusal(store, u) == null);
    }

    private static Object guessReward(Store store, BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        if (u.bets.isEmpty() || guessStatus(store, u) != 2) {
            return fail(0, u.bets.isEmpty() ? "本期未参与" : "尚未开奖，请稍后");
        }
        List<Integer> lucky = luckyNumbers(u);
        int cash = 0;
        int gold = 0;
        for (Iterator<int[]> it = u.bets.iterator(); it.hasNext(); ) {
            int[] b = it.next();
            int hits = b[5] == lucky.get(5) ? 1 : 0;
            for (int k = 0; k < 5; k++) {
                hits += lucky.subList(0, 5).contains(b[k]) ? 1 : 0;
            }
            cash += GUESS_CASH[hits];
            gold += GUESS_GOLD[hits];
            it.remove();
        }
        u.extraBet = false;
        u.cents += cash * 100L;
        u.coins += gold;
        if (cash > 0) {
            store.record(u.nick, u.head, "幸运数字", cash + "元");
        }
        return ok(obj("lucky_number", lucky, "is_win", cash + gold > 0 ? 1 : 0, "bonus_cash", cash, "bonus_gold", gold));
    }

    private static Map<String, Object> guessRules() {
        String[] names = {"", "参与奖", "四等奖", "三等奖", "二等奖", "一等奖", "特等奖"};
        List<Object> rules = new ArrayList<>();
        for (int hits = 6; hits >= 1; hits--) {
            rules.add(obj("type", names[hits], "condition", "猜中" + hits + "个号码",
                    "reward", GUESS_CASH[hits] > 0 ? GUESS_CASH[hits] + "元" : GUESS_GOLD[hits] + "金币"));
        }
        return obj("guide", "选5个红球和1个蓝球", "guide_desc", "每期开奖后自动领奖",
                "instructions", "红球0-59任选5个，蓝球0-59任选1个", "desc", "每期首组免费，看视频可再选一组", "lucky_guess_rules", rules);
    }

    // ---- spin draw ----

    private static int spinNeedsVideo(User u) {
        return u.spinsToday % 2 == 1 ? 1 : 0;
    }

    private static Map<String, Object> spinData(User u) {
        long toMidnight = LocalDateTime.now().until(LocalDate.now().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS);
        return obj("auto_video", spinNeedsVideo(u), "count_down", (int) toMidnight, "cg_count", u.todayRight,
                "can_change_num", Math.max(0, u.todayRight / EXCHANGE_NUM - u.exchanged), "exchange_num", u.exchanged,
                "free_count", u.freeSpins);
    }

    private static Object spin(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        if (u.freeSpins <= 0) {
            return fail(-1, "免费次数已用完，闯关可兑换");
        }
        if (spinNeedsVideo(u) == 1 && !"1".equals(req.param("auto_video"))) {
            return fail(-1, "观看视频后即可摇奖");
        }
        u.freeSpins--;
        u.spinsToday++;
        long coins = SPIN_COINS[Store.pick(u.id + "spin" + u.spinsToday + u.todayRight, SPIN_COINS.length)];
        u.coins += coins;
        return ok(obj("auto_video", spinNeedsVideo(u), "reward", coins + "金币", "count", u.freeSpins));
    }

    private static Object exchangeSpin(BackendServer.Req req) {
        User u = req.user;
        if (u == null) {
            return notLoggedIn();
        }
        if (u.todayRight / EXCHANGE_NUM - u.exchanged <= 0) {
            return fail(-1, "闯关数不足，每闯" + EXCHANGE_NUM + "关可兑换1次");
        }
        u.exchanged++;
        u.freeSpins++;
        return ok(spinData(u));
    }
}
