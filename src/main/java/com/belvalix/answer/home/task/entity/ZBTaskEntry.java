/*
 * Holds the parsed task list, nested as data, then zb_task_data, then zb_task_list, each level
 * reached through its getter. A caller walks getData().getZb_task_data().getZb_task_list(), and
 * any level is null when the reply leaves it out, since nothing here gives a default. Each entry
 * carries the text and images of one task, its status code, a tag type and its action.
 */
package com.belvalix.answer.home.task.entity;

import java.util.List;

/**
 * Reply of tasks/zb_task_list.
 */
public class ZBTaskEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ZbTaskDataBean zb_task_data;

        public ZbTaskDataBean getZb_task_data() {
            return zb_task_data;
        }

        public static class ZbTaskDataBean {
            private List<ZbTaskListBean> zb_task_list;

            public List<ZbTaskListBean> getZb_task_list() {
                return zb_task_list;
            }

            /**
             * One task; handled like a featured task (status 3 = in review, 4 = reward to claim,
             * other = open action).
             */
            public static class ZbTaskListBean {
                private String id;
                private String name;
                private String logo;
                private String desc;
                /**
                 * The award is kept as text, so it is held exactly as sent and is never checked or
                 * converted to a number here.
                 */
                private String award;
                private int status;
                private String tag_type;
                /**
                 * The action is raw text with no parsing or checks, so whatever the reply sends
                 * reaches the caller unchanged.
                 */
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
}
