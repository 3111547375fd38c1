// Stand-in for the app's backend server (not available): the in-memory state (users, matches, the activity log) and the built-in content.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class Store {

    /** A song question: the clip, four titles and the index of the right one. */
    static final class Question {
        final String id;
        final String musicId;
        final String[] options;
        final int right;

        Question(String id, int right, String... options) {
            this.id = id;
            this.musicId = "m" + id.substring(1);
            this.options = options;
            this.right = right;
        }

        String answerId(int i) {
            return answerId(id, i);
        }

        static String answerId(String questionId, int i) {
            return questionId + "a" + (i + 1);
        }

        String playUrl() {
            return "/static/music/" + musicId + ".mp3";
        }
    }

    static final List<Question> QUESTIONS = List.of(
            new Question("q101", 2, "晴天", "七里香", "稻香", "告白气球"),
            new Question("q102", 0, "后来", "勇气", "十年", "小幸运"),
            new Question("q103", 3, "平凡之路", "夜空中最亮的星", "成都", "光年之外"),
            new Question("q104", 1, "青花瓷", "月亮代表我的心", "甜蜜蜜", "但愿人长久"),
            new Question("q105", 0, "海阔天空", "光辉岁月", "真的爱你", "喜欢你"),
            new Question("q106", 2, "演员", "刚好遇见你", "往后余生", "说散就散"),
            new Question("q107", 1, "童年", "送别", "同桌的你", "外婆的澎湖湾"),
            new Question("q108", 3, "小苹果", "最炫民族风", "套马杆", "学猫叫"));

    /** Questions per chapter of the quiz; the quiz goes ROUNDS times through the list, then is cleared. */
    static final int CHAPTER = 4;
    static final int ROUNDS = 3;

    static int quizLength() {
        return QUESTIONS.size() * ROUNDS;
    }

    /** The question served at this place of the quiz, and its id there (q101, q102, ...). */
    static Question quizQuestion(int index) {
        return QUESTIONS.get(index % QUESTIONS.size());
    }

    static String quizId(int index) {
        return "q" + (101 + index);
    }

    static final String[] ROBOT_NAMES = {"阿杰", "小雨", "晴天娃娃", "音乐达人", "老王", "糖糖"};

    final Map<String, User> usersById = new HashMap<>();
    final Map<String, User> usersByYid = new HashMap<>();
    final List<Match> matches = new ArrayList<>();
    /** What users did (withdrawals, prizes), newest first: feeds the winner lists and barrages. */
    final LinkedList<String[]> log = new LinkedList<>();
    final Map<String, Integer> shareCounts = new HashMap<>();
    /** Video feed position of visitors without an account, by device id. */
    final Map<String, Integer> anonymousCursors = new HashMap<>();
    /** The server's clock in ms (the lottery rounds and card batches run by it); a run may have it follow the device's. */
    java.util.function.LongSupplier clock = System::currentTimeMillis;
    /** The events the app's stats uploader sent, in the order they came. */
    final List<com.google.gson.JsonObject> statEvents = new ArrayList<>();
    /** The operator's choices for the app: the task page the bar lists ("task_tab") and the answer page's UI ("ui_flag"), the app store's review ("reviewing": the app hides its money pages). */
    final Map<String, Object> settings = new HashMap<>(Map.of("task_tab", "key_task_page", "ui_flag", 0, "reviewing", false));
    private int nextUserId = 10000001;
    private int nextMatchId = 1001;

    Store() {
        for (int i = 0; i < 3; i++) {
            record(ROBOT_NAMES[i], avatar(i), "提现", (i + 1) + ".00元");
        }
    }

    static String avatar(int n) {
        return "/static/avatar/" + Math.floorMod(n, 20) + ".png";
    }

    /** A stable pick in [0, n) from a text: results follow from the state, not from chance. */
    static int pick(String seed, int n) {
        int h = seed.hashCode();
        h ^= h >>> 16;
        h *= 0x45d9f3b;
        h ^= h >>> 16;
        return Math.floorMod(h, n);
    }

    User userOf(BackendServer.Req req) {
        User u = usersByYid.get(req.cookies.getOrDefault("yid", ""));
        return u != null ? u : usersByYid.get(req.param("yid"));
    }

    User createUser(String deviceId, String openId) {
        String id = String.valueOf(nextUserId++);
        User u = new User(id, "yid_" + id + "_" + Integer.toHexString((id + deviceId).hashCode() & 0xfffff), deviceId);
        u.openId = openId;
        u.tourist = openId == null;
        int n = Integer.parseInt(id);
        u.nick = u.tourist ? "游客" + id.substring(id.length() - 4) : ROBOT_NAMES[n % ROBOT_NAMES.length] + id.substring(id.length() - 2);
        u.head = avatar(n);
        usersById.put(id, u);
        usersByYid.put(u.yid, u);
        return u;
    }

    User byDevice(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return null;
        }
        for (User u : usersById.values()) {
            if (u.tourist && deviceId.equals(u.deviceId)) {
                return u;
            }
        }
        return null;
    }

    User byOpenId(String openId) {
        for (User u : usersById.values()) {
            if (openId.equals(u.openId)) {
                return u;
            }
        }
        return null;
    }

    User byInviteCode(String code) {
        for (User u : usersById.values()) {
            if (u.inviteCode().equalsIgnoreCase(code.trim())) {
                return u;
            }
        }
        return null;
    }

    List<User> friendsOf(User master) {
        List<User> list = new ArrayList<>();
        for (User u : usersById.values()) {
            if (master.id.equals(u.masterId)) {
                list.add(u);
            }
        }
        return list;
    }

    /** Notes a user's gain for the winner lists; keeps the last 30. */
    void record(String nick, String head, String what, String amount) {
        log.addFirst(new String[]{nick, head, what, amount});
        while (log.size() > 30) {
            log.removeLast();
        }
    }

    List<String> logLines(int max) {
        List<String> lines = new ArrayList<>();
        for (String[] e : log) {
            if (lines.size() >= max) {
                break;
            }
            lines.add(e[0] + " " + e[2] + "获得" + e[3]);
        }
        return lines;
    }

    Match newMatch(User user, String listId) {
        Match m = new Match(String.valueOf(nextMatchId++), user.id, listId);
        int k = user.pkTotal + Integer.parseInt(m.id);
        m.robot = ROBOT_NAMES[k % ROBOT_NAMES.length];
        m.robotHead = avatar(k + 7);
        for (int i = 0; i < Match.COUNT; i++) {
            m.questions.add(QUESTIONS.get(Math.floorMod(k + i * 3 + listId.hashCode(), QUESTIONS.size())));
        }
        matches.add(m);
        return m;
    }

    Match match(String id, User user) {
        for (Match m : matches) {
            if (m.id.equals(id) && m.userId.equals(user.id)) {
                return m;
            }
        }
        return null;
    }

    /** A PK game against a robot: its questions, the robot's picks and both scores. */
    static final class Match {
        static final int COUNT = 8;
        static final int SECOND_SCORE = 10;
        static final int LAST_DOUBLED = 2;
        static final long REWARD_CENTS = 30;

        final String id;
        final String userId;
        final String listId;
        String robot;
        String robotHead;
        final List<Question> questions = new ArrayList<>();
        int answered;
        int userScore;
        int robotScore;
        int streak;
        boolean finished;
        boolean won;

        Match(String id, String userId, String listId) {
            this.id = id;
            this.userId = userId;
            this.listId = listId;
        }

        int factor(int index) {
            return index == COUNT - 1 ? LAST_DOUBLED : 1;
        }

        int totalScore() {
            return 10 * SECOND_SCORE * (COUNT - 1 + LAST_DOUBLED);
        }

        boolean robotRight(int index) {
            return pick(id + "r" + index, 10) < 6;
        }

        int robotCost(int index) {
            return 2 + pick(id + "c" + index, 6);
        }

        String robotPick(int index) {
            Question q = questions.get(index);
            return q.answerId(robotRight(index) ? q.right : (q.right + 1 + pick(id + "w" + index, 3)) % 4);
        }

        int robotPoints(int index) {
            return robotRight(index) ? (10 - robotCost(index)) * SECOND_SCORE * factor(index) : 0;
        }
    }
}
