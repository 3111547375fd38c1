// Stand-in for the app's backend server (not available): one user's in-memory state (balances, progress, claims, games).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class User {

    /** Coins per yuan (the app divides by 100000). */
    static final long COIN_RATE = 100000;

    final String id;
    final String yid;
    final String deviceId;
    final long createTime = System.currentTimeMillis() / 1000;
    String openId;
    boolean tourist;
    String nick;
    String head;
    String masterId;
    /** The name and ID card a withdrawal that asked for them sent. */
    String realName = "";
    String idCard = "";

    long coins;
    long cents;

    // quiz
    int qIndex;
    String served;
    int reliveIndex = -1;
    int rightCount;
    final Set<String> likedMusic = new LinkedHashSet<>();
    int recoSwitch = 1;

    // today's counters
    LocalDate day = LocalDate.now();
    int todayRight;
    int todayVideos;
    int todayPk;
    int todayPkWins;
    int pkTotal;
    int pkWins;

    /** Claimed rewards (daily ones carry the date in their key): a second claim is refused. */
    final Set<String> claimed = new HashSet<>();
    /** Rewards a video may double, by ad_type and ids: {amount, 1 = cents / 0 = coins}. */
    final Map<String, long[]> offers = new HashMap<>();
    final List<Map<String, Object>> records = new ArrayList<>();

    // videos
    final Set<String> likedVideos = new HashSet<>();
    final Set<String> followed = new HashSet<>();
    int videoCursor;

    // invite
    float energy;

    // phone-fragment campaign
    int phoneFragments;
    int extractFragments;
    int luckyChance = 1;
    int signDays;
    LocalDate lastSign;
    int drawsToday;

    // scratch cards, number guess, spin draw, tiny red packs
    final List<Card> cards = new ArrayList<>();
    long cardsRefreshAt;
    int cardBatch;
    boolean cardVideoUnlocked;
    final List<int[]> bets = new ArrayList<>();
    long betDrawAt;
    int betsToday;
    boolean extraBet;
    int freeSpins = 3;
    int spinsToday;
    int exchanged;
    final long[] packReadyAt = new long[4];

    User(String id, String yid, String deviceId) {
        this.id = id;
        this.yid = yid;
        this.deviceId = deviceId;
    }

    String inviteCode() {
        return "M" + id;
    }

    /** Starts a new day's counters when the date has changed. */
    void rollDay() {
        LocalDate today = LocalDate.now();
        if (!today.equals(day)) {
            day = today;
            todayRight = 0;
            todayVideos = 0;
            todayPk = 0;
            todayPkWins = 0;
            drawsToday = 0;
            spinsToday = 0;
            exchanged = 0;
            freeSpins = 3;
            betsToday = 0;
        }
    }

    String today(String key) {
        return key + "@" + day;
    }

    /** Marks the key claimed; false when it already was. */
    boolean claim(String key) {
        return claimed.add(key);
    }

    void offer(String key, long amount, boolean cash) {
        offers.put(key, new long[]{amount, cash ? 1 : 0});
    }

    void addRecord(String title, long amountCents, String status, String extractType) {
        Map<String, Object> r = BackendServer.obj("title", title, "cash_num", BackendServer.yuan(amountCents),
                "create_time", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "status_desc", status);
        r.put("extract_type", extractType);
        records.add(0, r);
    }

    /** A scratch card: its prize and, once opened, its grid. */
    static final class Card {
        final String num;
        final boolean cash;
        final long amount;
        final boolean win;
        /** The secondary prize, paid win or lose: cents on a cash card, coins on a gold one. */
        final int slave;
        boolean opened;
        boolean scratched;
        boolean doubled;

        Card(String num, boolean cash, long amount, boolean win, int slave) {
            this.num = num;
            this.cash = cash;
            this.amount = amount;
            this.win = win;
            this.slave = slave;
        }
    }
}
