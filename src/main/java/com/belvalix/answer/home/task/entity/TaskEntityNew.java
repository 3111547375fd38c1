/*
 * Serves only as a namespace: the outer class and DataBean declare no fields, and the one real
 * type is the nested TaskInfoJingxuanBean, a getter-only row filled by reflection. Its fields
 * match those ZBListAdapter binds for ZB rows (name, logo, desc, award, status and tag_type). A
 * row bound from either type therefore fills the same views.
 */
package com.belvalix.answer.home.task.entity;

/**
 * Featured ("jingxuan") task list.
 */
public class TaskEntityNew {

    public static class DataBean {
        /**
         * One featured task: status 0-4 (3 = in review, 4 = reward to claim); action = the task's
         * web page.
         */
        public static class TaskInfoJingxuanBean {
            private String id;
            private String name;
            private String logo;
            private String desc;
            /**
             * award is a string, so it is shown as sent and not parsed as a number.
             */
            private String award;
            private int status;
            private String tag_type;
            private String action;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getDesc() {
                return desc;
            }

            public String getAward() {
                return award;
            }

            public int getStatus() {
                return status;
            }

            public String getTag_type() {
                return tag_type;
            }

            public String getAction() {
                return action;
            }
        }
    }
}
