package com.belvalix.answer.home.joy.entry;

import java.util.List;

/**
 * Reply of lottery/lucky_guess_rules: the texts of the rules dialog and its prize table. A row
 * with type "title" is the table's header, added by the app.
 */
public class LotteryGuessRulesEntry {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String guide;
        private String guide_desc;
        private String instructions;
        private String desc;
        private List<LuckyGuessRulesBean> lucky_guess_rules;

        public String getGuide() {
            return guide;
        }

        public String getGuide_desc() {
            return guide_desc;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getDesc() {
            return desc;
        }

        public List<LuckyGuessRulesBean> getLucky_guess_rules() {
            return lucky_guess_rules;
        }

        /**
         * One prize: its name (type), the numbers to match (condition) and the reward.
         */
        public static class LuckyGuessRulesBean {
            private String type;
            private String condition;
            private String reward;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCondition() {
                return condition;
            }

            public String getReward() {
                return reward;
            }
        }
    }
}
