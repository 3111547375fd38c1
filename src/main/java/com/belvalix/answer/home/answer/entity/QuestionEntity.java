/*
 * Holds one question record as plain mutable state: sixty-four fields of int, long, boolean,
 * String, List and nested-object types, plus eight static nested value types. All of it is read
 * and written only through paired getters and setters that do no validation, copying or
 * derivation. Nothing couples one field to another or requires calls in any order, so any subset
 * may be set and the rest keep Java defaults. The outer class and every nested type implement
 * Serializable, so an instance and the objects it holds can be written as one graph when the
 * assigned lists are serializable too.
 */
package com.belvalix.answer.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No class in this file declares serialVersionUID, so Java computes one from the class structure.
 * Adding, removing or retyping a field or member here changes that value, and reading an instance
 * serialized before the change then fails with InvalidClassException.
 */
public class QuestionEntity implements Serializable {

    /**
     * Until its setter runs, every int field here reads 0, every boolean false, and every String,
     * List and nested-object field null. A caller therefore cannot tell an explicit 0 or false
     * from a value that was never set.
     */
    private int game_level;
    private String play_url;
    private String question_id;
    private String title;
    private int total_game_count;
    private int next_extract;
    /**
     * right_answer is stored apart from answer_list; nothing in this class compares it with any
     * AnswerListBean.answer_id, so any matching of the two happens in the caller.
     */
    private String right_answer;
    private int can_luck;
    private int next_luck_level;
    private int can_luck_level;
    private int show_novice_extract;
    private int invite_rule;
    private String invite_url;
    /**
     * invite_data is the only nested object that toString expands. Its own toString supplies the
     * braces-and-fields text, and a null reference prints as the word null through string
     * concatenation.
     */
    private InviteData invite_data;
    private String show_novice_desc;
    private String video_url;
    private int show_video;
    private String cover_url;
    private int show_novice_draw;
    private int lucky_game_count;
    private int lucky_extract_level;
    private int lucky_draw_time;
    private String lucky_draw_desc;
    /**
     * The list is stored and returned by reference, so entries added or removed through the
     * getter's result change this entity's state directly.
     */
    private List<LuckyLevels> lucky_levels;
    private String lucky_desc;
    private int lucky_game_max;
    /**
     * total_chapter_count and total_chapter_count_cn are independent fields. Setting one never
     * updates the other, so a caller that changes the count must set the text form as well if both
     * are used.
     */
    private int total_chapter_count;
    private String total_chapter_count_cn;
    /**
     * last_reward and total_reward are Strings, not numbers, so any arithmetic on them requires
     * the caller to parse them first.
     */
    private String last_reward;
    private String total_reward;
    private String title_play_url;
    private List<NextRewardDataBean> next_reward_data;
    private String subject_id;
    private String subject_name;
    private List<AnswerListBean> answer_list;
    /**
     * No code here keeps now_index below count or below the size of answer_list. An index taken
     * from this field must be bounds-checked by whoever uses it against the list.
     */
    private int now_index;
    private int count;
    private String chapter_id;
    private int show_market_guide;
    private int select_count;
    /**
     * select_time is the only long field in the class, so values beyond the int range fit here and
     * nowhere else in the outer type.
     */
    private long select_time;
    private List<String> select_list;
    private DayIcon day_icon;
    /**
     * This field is reached through getShow_friend and setShow_friend, without the trailing s.
     * Code that matches by accessor name sees show_friend, while code that matches by field name
     * sees show_friends.
     */
    private int show_friends;
    /**
     * lucky_phone, show_lucky_phone_window, lucky_phone_msg, lucky_phone_count and lucky_phone_bg
     * are set separately. A count above zero does not turn the boolean on, and the boolean does
     * not require the message to be non-null.
     */
    private boolean lucky_phone;
    private LuckyDelayTx lucky_delay_tx;
    private int last_level_desc;
    private boolean show_lucky_phone_window;
    private String lucky_phone_msg;
    private int lucky_phone_count;
    private String lucky_phone_bg;
    private int show_big_extract_notice;
    private String big_extract_notice_msg;
    private String big_extract_notice_btn;
    private String continuous_win;
    private String continuous_title;
    private String continuous_content;
    private String continuous_btn;
    private String music_id;
    private boolean show_scroll_msg;
    private List<ScrollMsgListBean> scroll_msg_list;
    private RedAnimationBean red_animation;
    private String task_notify_msg;

    public String getTask_notify_msg() {
        return task_notify_msg;
    }

    public void setTask_notify_msg(String task_notify_msg) {
        this.task_notify_msg = task_notify_msg;
    }

    public RedAnimationBean getRed_animation() {
        return red_animation;
    }

    public void setRed_animation(RedAnimationBean red_animation) {
        this.red_animation = red_animation;
    }

    /**
     * Boolean fields use the is prefix for their getters, as here and for show_lucky_phone_window
     * and lucky_phone. Their property name is therefore derived from isX rather than getX.
     */
    public boolean isShow_scroll_msg() {
        return show_scroll_msg;
    }

    public void setShow_scroll_msg(boolean show_scroll_msg) {
        this.show_scroll_msg = show_scroll_msg;
    }

    /**
     * The getter returns null when the list was never set, not an empty list. Callers that iterate
     * it must check for null first.
     */
    public List<ScrollMsgListBean> getScroll_msg_list() {
        return scroll_msg_list;
    }

    /**
     * The caller's list is kept as given, without a defensive copy. Later changes the caller makes
     * to that list are visible through this entity.
     */
    public void setScroll_msg_list(List<ScrollMsgListBean> scroll_msg_list) {
        this.scroll_msg_list = scroll_msg_list;
    }

    public String getContinuous_win() {
        return continuous_win;
    }

    public void setContinuous_win(String continuous_win) {
        this.continuous_win = continuous_win;
    }

    public String getContinuous_title() {
        return continuous_title;
    }

    public void setContinuous_title(String continuous_title) {
        this.continuous_title = continuous_title;
    }

    public String getContinuous_content() {
        return continuous_content;
    }

    public void setContinuous_content(String continuous_content) {
        this.continuous_content = continuous_content;
    }

    public String getContinuous_btn() {
        return continuous_btn;
    }

    public void setContinuous_btn(String continuous_btn) {
        this.continuous_btn = continuous_btn;
    }

    public int getShow_big_extract_notice() {
        return show_big_extract_notice;
    }

    public void setShow_big_extract_notice(int show_big_extract_notice) {
        this.show_big_extract_notice = show_big_extract_notice;
    }

    public String getBig_extract_notice_msg() {
        return big_extract_notice_msg;
    }

    public void setBig_extract_notice_msg(String big_extract_notice_msg) {
        this.big_extract_notice_msg = big_extract_notice_msg;
    }

    public String getBig_extract_notice_btn() {
        return big_extract_notice_btn;
    }

    public void setBig_extract_notice_btn(String big_extract_notice_btn) {
        this.big_extract_notice_btn = big_extract_notice_btn;
    }

    public String getLucky_phone_bg() {
        return lucky_phone_bg;
    }

    public void setLucky_phone_bg(String lucky_phone_bg) {
        this.lucky_phone_bg = lucky_phone_bg;
    }

    public int getLucky_phone_count() {
        return lucky_phone_count;
    }

    public void setLucky_phone_count(int lucky_phone_count) {
        this.lucky_phone_count = lucky_phone_count;
    }

    public String getLucky_phone_msg() {
        return lucky_phone_msg;
    }

    public void setLucky_phone_msg(String lucky_phone_msg) {
        this.lucky_phone_msg = lucky_phone_msg;
    }

    public boolean isShow_lucky_phone_window() {
        return show_lucky_phone_window;
    }

    public void setShow_lucky_phone_window(boolean show_lucky_phone_window) {
        this.show_lucky_phone_window = show_lucky_phone_window;
    }

    public int getLast_level_desc() {
        return last_level_desc;
    }

    public void setLast_level_desc(int last_level_desc) {
        this.last_level_desc = last_level_desc;
    }

    public LuckyDelayTx getLucky_delay_tx() {
        return lucky_delay_tx;
    }

    public void setLucky_delay_tx(LuckyDelayTx lucky_delay_tx) {
        this.lucky_delay_tx = lucky_delay_tx;
    }

    public boolean isLucky_phone() {
        return lucky_phone;
    }

    public void setLucky_phone(boolean lucky_phone) {
        this.lucky_phone = lucky_phone;
    }

    /**
     * This pair reads and writes show_friends even though its name drops the s, as noted at the
     * field.
     */
    public int getShow_friend() {
        return show_friends;
    }

    public void setShow_friend(int show_friends) {
        this.show_friends = show_friends;
    }

    public DayIcon getDay_icon() {
        return day_icon;
    }

    public void setDay_icon(DayIcon day_icon) {
        this.day_icon = day_icon;
    }

    public List<String> getSelect_list() {
        return select_list;
    }

    /**
     * The list reference is stored as is. Passing null clears it, and passing a shared list makes
     * later changes to that list show up here.
     */
    public void setSelect_list(List<String> select_list) {
        this.select_list = select_list;
    }

    public long getSelect_time() {
        return select_time;
    }

    public void setSelect_time(long select_time) {
        this.select_time = select_time;
    }

    public int getSelect_count() {
        return select_count;
    }

    public void setSelect_count(int select_count) {
        this.select_count = select_count;
    }

    public int getShow_market_guide() {
        return show_market_guide;
    }

    public void setShow_market_guide(int show_market_guide) {
        this.show_market_guide = show_market_guide;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNow_index() {
        return now_index;
    }

    public void setNow_index(int now_index) {
        this.now_index = now_index;
    }

    /**
     * This returns the stored reference or null if unset. Changes made through the result, such as
     * reordering answers, alter the entity itself.
     */
    public List<AnswerListBean> getAnswer_list() {
        return answer_list;
    }

    /**
     * No check ties the new list's size to count or now_index. After replacing the list, those
     * fields may no longer describe it.
     */
    public void setAnswer_list(List<AnswerListBean> answer_list) {
        this.answer_list = answer_list;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public List<NextRewardDataBean> getNext_reward_data() {
        return next_reward_data;
    }

    public void setNext_reward_data(List<NextRewardDataBean> next_reward_data) {
        this.next_reward_data = next_reward_data;
    }

    public String getTotal_reward() {
        return total_reward;
    }

    public void setTotal_reward(String total_reward) {
        this.total_reward = total_reward;
    }

    public String getTitle_play_url() {
        return title_play_url;
    }

    public void setTitle_play_url(String title_play_url) {
        this.title_play_url = title_play_url;
    }

    public String getLast_reward() {
        return last_reward;
    }

    public void setLast_reward(String last_reward) {
        this.last_reward = last_reward;
    }

    public String getTotal_chapter_count_cn() {
        return total_chapter_count_cn;
    }

    public void setTotal_chapter_count_cn(String total_chapter_count_cn) {
        this.total_chapter_count_cn = total_chapter_count_cn;
    }

    public int getTotal_chapter_count() {
        return total_chapter_count;
    }

    public void setTotal_chapter_count(int total_chapter_count) {
        this.total_chapter_count = total_chapter_count;
    }

    public int getLucky_game_max() {
        return lucky_game_max;
    }

    public void setLucky_game_max(int lucky_game_max) {
        this.lucky_game_max = lucky_game_max;
    }

    public String getLucky_desc() {
        return lucky_desc;
    }

    public void setLucky_desc(String lucky_desc) {
        this.lucky_desc = lucky_desc;
    }

    public List<LuckyLevels> getLucky_levels() {
        return lucky_levels;
    }

    public void setLucky_levels(List<LuckyLevels> lucky_levels) {
        this.lucky_levels = lucky_levels;
    }


    public String getLucky_draw_desc() {
        return lucky_draw_desc;
    }

    public void setLucky_draw_desc(String lucky_draw_desc) {
        this.lucky_draw_desc = lucky_draw_desc;
    }

    public int getLucky_draw_time() {
        return lucky_draw_time;
    }

    public void setLucky_draw_time(int lucky_draw_time) {
        this.lucky_draw_time = lucky_draw_time;
    }

    public int getLucky_extract_level() {
        return lucky_extract_level;
    }

    public void setLucky_extract_level(int lucky_extract_level) {
        this.lucky_extract_level = lucky_extract_level;
    }

    public int getLucky_game_count() {
        return lucky_game_count;
    }

    public void setLucky_game_count(int lucky_game_count) {
        this.lucky_game_count = lucky_game_count;
    }

    public int getShow_novice_draw() {
        return show_novice_draw;
    }

    public void setShow_novice_draw(int show_novice_draw) {
        this.show_novice_draw = show_novice_draw;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    /**
     * Accessors in this class are not grouped by field. The setter for invite_rule appears further
     * down, and the same spread holds for video_url and cover_url.
     */
    public int getInvite_rule() {
        return invite_rule;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getShow_video() {
        return show_video;
    }

    public void setShow_video(int show_video) {
        this.show_video = show_video;
    }

    public void setInvite_rule(int invite_rule) {
        this.invite_rule = invite_rule;
    }

    public InviteData getInvite_data() {
        return invite_data;
    }

    public void setInvite_data(InviteData invite_data) {
        this.invite_data = invite_data;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public int getShow_novice_extract() {
        return show_novice_extract;
    }

    public void setShow_novice_extract(int show_novice_extract) {
        this.show_novice_extract = show_novice_extract;
    }

    /**
     * These accessors sit above the field they use, which is declared further down among the
     * methods. Java resolves fields anywhere in the class body, so the order does not matter.
     */
    public int getEvaluation_rule() {
        return evaluation_rule;
    }

    public void setEvaluation_rule(int evaluation_rule) {
        this.evaluation_rule = evaluation_rule;
    }

    public int getCan_luck_level() {
        return can_luck_level;
    }

    public void setCan_luck_level(int can_luck_level) {
        this.can_luck_level = can_luck_level;
    }

    /**
     * This field is declared among the methods but is an instance field like those at the top. It
     * starts at 0, and toString does not print it.
     */
    private int evaluation_rule;

    public int getCan_luck() {
        return can_luck;
    }

    public void setCan_luck(int can_luck) {
        this.can_luck = can_luck;
    }

    public int getNext_luck_level() {
        return next_luck_level;
    }

    public void setNext_luck_level(int next_luck_level) {
        this.next_luck_level = next_luck_level;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public void setRight_answer(String right_answer) {
        this.right_answer = right_answer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNext_extract() {
        return next_extract;
    }

    public void setNext_extract(int next_extract) {
        this.next_extract = next_extract;
    }

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public int getTotal_game_count() {
        return total_game_count;
    }

    public void setTotal_game_count(int total_game_count) {
        this.total_game_count = total_game_count;
    }

    public String getShow_novice_desc() {
        return show_novice_desc;
    }

    public void setShow_novice_desc(String show_novice_desc) {
        this.show_novice_desc = show_novice_desc;
    }

    /**
     * This override prints only the fifteen fields from game_level through show_novice_desc, in
     * declaration order. Lists, booleans, the long select_time and every field declared after
     * show_novice_desc are left out of the text.
     */
    @Override
    public String toString() {
        // String values are wrapped in single quotes except question_id, which prints bare. A null
        // String shows as null either way, and invite_data is expanded through
        // InviteData.toString.
        return "QuestionEntity{" +
                "game_level=" + game_level +
                ", play_url='" + play_url + '\'' +
                ", question_id=" + question_id +
                ", title='" + title + '\'' +
                ", total_game_count=" + total_game_count +
                ", next_extract=" + next_extract +
                ", right_answer='" + right_answer + '\'' +
                ", can_luck=" + can_luck +
                ", next_luck_level=" + next_luck_level +
                ", can_luck_level=" + can_luck_level +
                ", show_novice_extract=" + show_novice_extract +
                ", invite_rule=" + invite_rule +
                ", invite_url='" + invite_url + '\'' +
                ", invite_data=" + invite_data +
                ", show_novice_desc='" + show_novice_desc + '\'' +
                '}';
    }

    /**
     * Each LuckyLevels entry in lucky_levels carries a status, a level number, an icon string and
     * an icon type. This class compares and sorts none of them, so list order is whatever the
     * setter received.
     */
    public static class LuckyLevels implements Serializable {

        private int status;
        private int level;
        private String icon;
        /**
         * icon_type starts at -1 rather than Java's default 0. An instance whose setter is never
         * called therefore reports -1, and code that tests for 0 will not treat an unset icon_type
         * as 0.
         */
        private int icon_type = -1;

        public int getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(int icon_type) {
            this.icon_type = icon_type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * InviteData groups seven values that the outer class holds as a single object in invite_data,
     * separate from the flat invite_rule and invite_url fields.
     */
    public static class InviteData implements Serializable {
        /**
         * task_status starts at -5 instead of 0. A freshly built InviteData whose setter is never
         * called reports -5, while share_status in the same object starts at 0.
         */
        private int task_status = -5;
        private int share_status;
        private String second_title;
        private String notice;
        private String icon;
        private String first_title;
        private String button;

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public int getShare_status() {
            return share_status;
        }

        public void setShare_status(int share_status) {
            this.share_status = share_status;
        }

        public String getSecond_title() {
            return second_title;
        }

        public void setSecond_title(String second_title) {
            this.second_title = second_title;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getFirst_title() {
            return first_title;
        }

        public void setFirst_title(String first_title) {
            this.first_title = first_title;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        /**
         * This is the text the outer toString embeds for invite_data. It starts with a bare brace
         * and no class name, so in the combined output it reads as a nested block.
         */
        @Override
        public String toString() {
            // All seven fields are printed. The four Strings other than the two titles and notice
            // still get quotes, and null Strings print as null inside the quotes.
            return "{" +
                    "task_status=" + task_status +
                    ", share_status=" + share_status +
                    ", second_title='" + second_title + '\'' +
                    ", notice='" + notice + '\'' +
                    ", icon='" + icon + '\'' +
                    ", first_title='" + first_title + '\'' +
                    ", button='" + button + '\'' +
                    '}';
        }
    }

    /**
     * DayIcon pairs a description string with an int status. Both start unset (null and 0), and
     * neither setter validates the other.
     */
    public static class DayIcon implements Serializable {
        private String bottom_desc;
        private int icon_status;

        public String getBottom_desc() {
            return bottom_desc;
        }

        public void setBottom_desc(String bottom_desc) {
            this.bottom_desc = bottom_desc;
        }

        public int getIcon_status() {
            return icon_status;
        }

        public void setIcon_status(int icon_status) {
            this.icon_status = icon_status;
        }
    }

    /**
     * ScrollMsgListBean is the element type of scroll_msg_list. Each entry holds two independent
     * strings, and show_scroll_msg in the outer class is not updated when entries are added or
     * removed.
     */
    public static class ScrollMsgListBean implements Serializable {
        private String head;
        private String msg;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * AnswerListBean is the element type of answer_list. All six fields are independent, so
     * nothing ties show_type, pic_url and viewType together.
     */
    public static class AnswerListBean implements Serializable {
        private String answer_id;
        private String answer_name;
        private int show_type;
        private String pic_url;
        /**
         * viewType is the only camelCase field in the file, so its accessors are getViewType and
         * setViewType rather than the underscore form used elsewhere. Property matching by name
         * sees viewType.
         */
        private int viewType;
        /**
         * wrong_mask is a plain int that starts at 0. This class defines no bit meanings or masks
         * for it.
         */
        private int wrong_mask;

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public int getWrong_mask() {
            return wrong_mask;
        }

        public void setWrong_mask(int wrong_mask) {
            this.wrong_mask = wrong_mask;
        }

        public String getAnswer_id() {
            return answer_id;
        }

        public void setAnswer_id(String answer_id) {
            this.answer_id = answer_id;
        }

        public String getAnswer_name() {
            return answer_name;
        }

        public void setAnswer_name(String answer_name) {
            this.answer_name = answer_name;
        }

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }
    }

    /**
     * NextRewardDataBean is the element type of next_reward_data. Each entry pairs an int index
     * with a reward type string, and nothing ties index to a position in the list.
     */
    public static class NextRewardDataBean implements Serializable {
        private int index;
        private String reward_type;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * This pair exposes reward_type under the property name type. Code that matches by
         * accessor name sees type, while code that matches by field name sees reward_type.
         */
        public String getType() {
            return reward_type;
        }

        public void setType(String reward_type) {
            this.reward_type = reward_type;
        }
    }


    /**
     * LuckyDelayTx holds three Strings, tx_cash among them. The amount is stored as text, so any
     * calculation with it requires the caller to parse it.
     */
    public static class LuckyDelayTx implements Serializable {
        private String tx_cash;
        private String tx_desc;
        private String button_desc;

        public String getButton_desc() {
            return button_desc;
        }

        public void setButton_desc(String button_desc) {
            this.button_desc = button_desc;
        }

        public String getTx_cash() {
            return tx_cash;
        }

        public void setTx_cash(String tx_cash) {
            this.tx_cash = tx_cash;
        }

        public String getTx_desc() {
            return tx_desc;
        }

        public void setTx_desc(String tx_desc) {
            this.tx_desc = tx_desc;
        }
    }

    /**
     * RedAnimationBean is held once per outer instance in red_animation and carries a single
     * String field with a plain getter and setter. It starts as null.
     */
    public static class RedAnimationBean implements Serializable {
        private String t;

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }
    }
}
