/*
 * Carries the outcome of one answered question as a plain Serializable bean: reward amounts, a
 * right/wrong flag, end-of-set and forced-video flags and anti-addiction text. It also holds
 * nested beans for level progress, the chapter result, a reward dialog with its button, and ad
 * reward data. Nothing is computed: each getter returns its stored field, except four
 * AdRewardInfoBean getters that turn null into "". Unset fields keep Java defaults, so an empty
 * object reads as 0 rewards, is_right 0 and is_end 0, with null for every top-level string and
 * nested bean. The nested classes implement Serializable because serializing the outer object
 * walks into them.
 */
package com.belvalix.answer.home.answer.entity;

import java.io.Serializable;

public class AnswerEntity implements Serializable {

    /**
     * Kept as text, so any numeric use of the streak count has to parse it first.
     */
    private String continuous_win; // 连续答对次数
    private float more_reward;
    private float game_reward;
    private String music_id; // 全局音乐
    private float reward;
    private String desc; // 奖励描述
    private DialogInfoBean dialog_info; // 奖励弹框
    private int is_right; // 是否答对
    private AdRewardInfoBean ad_reward_info; // 广告页面信息
    private int next_extract;


    public String getContinuous_win() {
        return continuous_win;
    }

    public void setContinuous_win(String continuous_win) {
        this.continuous_win = continuous_win;
    }

    public float getMore_reward() {
        return more_reward;
    }

    public void setMore_reward(float more_reward) {
        this.more_reward = more_reward;
    }

    public float getGame_reward() {
        return game_reward;
    }

    public void setGame_reward(float game_reward) {
        this.game_reward = game_reward;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    /**
     * Float overload of the reward setter; setReward(int) below writes the same field, and an int
     * argument binds to that overload instead.
     */
    public void setReward(float reward) {
        this.reward = reward;
    }

    private int ad_frequency; // 广告频率

    private LevelInfoBean level_info; // 当前等级信息

    /**
     * If this is never set, the default 0 reads as not the last question.
     */
    private int is_end; // （1：最后一题，0：不是最后一题）

    /**
     * Separate from DialogInfoBean's force_video; this class never syncs the two.
     */
    private int force_video; // 强制播放视频（1 强制播放，0不需要）

    private float total_reward; // 累计金额

    private ChapterResultBean chapter_result; // 某一关卡结束信息

    private String title; // 提醒信息

    /**
     * A primitive boolean, so an unset value reads as false, meaning not displayed.
     */
    private boolean display_anti_addiction; // 是否显示防沉迷部分

    private String anti_addiction_msg; // 提示展示文案

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DialogInfoBean getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(DialogInfoBean dialog_info) {
        this.dialog_info = dialog_info;
    }

    public int getIs_right() {
        return is_right;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public int getNext_extract() {
        return next_extract;
    }

    public void setNext_extract(int next_extract) {
        this.next_extract = next_extract;
    }

    public float getReward() {
        return reward;
    }

    /**
     * Int overload; the value is widened to float when stored, e.g. 5 becomes 5.0f.
     */
    public void setReward(int reward) {
        this.reward = reward;
    }

    public AdRewardInfoBean getAd_reward_info() {
        return ad_reward_info;
    }

    public void setAd_reward_info(AdRewardInfoBean ad_reward_info) {
        this.ad_reward_info = ad_reward_info;
    }

    public int getAd_frequency() {
        return ad_frequency;
    }

    public void setAd_frequency(int ad_frequency) {
        this.ad_frequency = ad_frequency;
    }

    public LevelInfoBean getLevel_info() {
        return level_info;
    }

    public void setLevel_info(LevelInfoBean level_info) {
        this.level_info = level_info;
    }

    public int getIs_end() {
        return is_end;
    }

    public void setIs_end(int is_end) {
        this.is_end = is_end;
    }

    public int getForce_video() {
        return force_video;
    }

    public void setForce_video(int force_video) {
        this.force_video = force_video;
    }

    public float getTotal_reward() {
        return total_reward;
    }

    public void setTotal_reward(float total_reward) {
        this.total_reward = total_reward;
    }

    public ChapterResultBean getChapter_result() {
        return chapter_result;
    }

    public void setChapter_result(ChapterResultBean chapter_result) {
        this.chapter_result = chapter_result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDisplay_anti_addiction() {
        return display_anti_addiction;
    }

    public void setDisplay_anti_addiction(boolean display_anti_addiction) {
        this.display_anti_addiction = display_anti_addiction;
    }

    public String getAnti_addiction_msg() {
        return anti_addiction_msg;
    }

    public void setAnti_addiction_msg(String anti_addiction_msg) {
        this.anti_addiction_msg = anti_addiction_msg;
    }

    /**
     * Its getters for ad type, question id, task order number and task level return "" in place of
     * null, so callers can compare or display them directly.
     */
    public static class AdRewardInfoBean implements Serializable {
        private String ad_type;
        private String question_id;

        public String getAd_type() {
            return ad_type == null ? "" : ad_type;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        public String getQuestion_id() {
            return question_id == null ? "" : question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getTask_order_num() {
            return task_order_num == null ? "" : task_order_num;
        }

        public void setTask_order_num(String task_order_num) {
            this.task_order_num = task_order_num;
        }

        public String getTask_level() {
            return task_level == null ? "" : task_level;
        }

        public void setTask_level(String task_level) {
            this.task_level = task_level;
        }

        /**
         * Declared after the methods that use them; Java resolves fields regardless of where they
         * appear in the class.
         */
        private String task_order_num;
        private String task_level;
        private String task_id;

        /**
         * Unlike its sibling getters, this one returns the raw field, so null passes through.
         */
        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }
    }

    /**
     * current_advance is a String, so progress values need parsing before any arithmetic.
     */
    public static class LevelInfoBean implements Serializable {
        private int current_level; // 当前等级
        private String current_advance;// 当前等级进度
        private String level_desc; // 右侧描述文字
        private String left_desc; // 左侧描述文字
        private String mid_desc; // 中间描述文字

        public int getCurrent_level() {
            return current_level;
        }

        public void setCurrent_level(int current_level) {
            this.current_level = current_level;
        }

        public String getCurrent_advance() {
            return current_advance;
        }

        public void setCurrent_advance(String current_advance) {
            this.current_advance = current_advance;
        }

        public String getLevel_desc() {
            return level_desc;
        }

        public void setLevel_desc(String level_desc) {
            this.level_desc = level_desc;
        }

        public String getLeft_desc() {
            return left_desc;
        }

        public void setLeft_desc(String left_desc) {
            this.left_desc = left_desc;
        }

        public String getMid_desc() {
            return mid_desc;
        }

        public void setMid_desc(String mid_desc) {
            this.mid_desc = mid_desc;
        }
    }

    /**
     * All three strings stay null until set.
     */
    public static class ChapterResultBean implements Serializable {
        private String desc;
        private String desc_detail;
        private String pic_url;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
        public String getDesc_detail() {
            return desc_detail;
        }

        public void setDesc_detail(String desc_detail) {
            this.desc_detail = desc_detail;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }
    }


    /**
     * force_video here is independent of the outer field with the same name.
     */
    public static class DialogInfoBean implements Serializable {
        private int dialogType;
        private int force_video;
        private PBtnsInfoBean pBtnsInfo; // 奖励按钮信息
        private String reward_type;
        private String strMessageInfo; // 弹框提示
        private String strTitleInfo; // 弹框结果
        /**
         * Float, while ad_reward is double, so an expression combining the two is promoted to
         * double.
         */
        private float ratio;//金币与现金比例
        private double ad_reward;// 金币数量

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public double getAd_reward() {
            return ad_reward;
        }

        public void setAd_reward(double ad_reward) {
            this.ad_reward = ad_reward;
        }

        public int getDialogType() {
            return dialogType;
        }

        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }

        public int getForce_video() {
            return force_video;
        }

        public void setForce_video(int force_video) {
            this.force_video = force_video;
        }

        /**
         * Under JavaBeans naming, getPBtnsInfo names the property PBtnsInfo, because a name
         * starting with two capitals is not decapitalized, while the field is pBtnsInfo.
         */
        public PBtnsInfoBean getPBtnsInfo() {
            return pBtnsInfo;
        }

        public void setPBtnsInfo(PBtnsInfoBean PBtnsInfo) {
            this.pBtnsInfo = PBtnsInfo;
        }

        public String getReward_type() {
            return reward_type;
        }

        public void setReward_type(String reward_type) {
            this.reward_type = reward_type;
        }

        public String getStrMessageInfo() {
            return strMessageInfo;
        }

        public void setStrMessageInfo(String strMessageInfo) {
            this.strMessageInfo = strMessageInfo;
        }

        public String getStrTitleInfo() {
            return strTitleInfo;
        }

        public void setStrTitleInfo(String strTitleInfo) {
            this.strTitleInfo = strTitleInfo;
        }

        /**
         * Button text and type strings, all null until set.
         */
        public static class PBtnsInfoBean implements Serializable {
            private String desc; // 奖励金额
            private String descs; // 描述文字
            private String strBtnType; // 按钮类型

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDescs() {
                return descs;
            }

            public void setDescs(String descs) {
                this.descs = descs;
            }

            public String getStrBtnType() {
                return strBtnType;
            }

            public void setStrBtnType(String strBtnType) {
                this.strBtnType = strBtnType;
            }
        }
    }
}
