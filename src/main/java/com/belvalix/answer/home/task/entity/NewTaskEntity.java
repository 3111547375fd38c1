/*
 * A getter-only wrapper for the newtask/info reply, filled by reflection. data holds a description
 * and task_list, the steps TaskSongRewardAdapter shows one per cell. That adapter compares each
 * step's int flags with 1, so any other value counts as not set.
 */
package com.belvalix.answer.home.task.entity;

import java.util.List;

/**
 * Reply of newtask/info: the song-reward steps.
 */
public class NewTaskEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String desc;
        private List<TaskListBean> task_list;

        public String getDesc() {
            return desc;
        }

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        /**
         * One step: type "lucky", "day_in", "task_box" or "login_count"; shake 1 = can be claimed
         * now; process 1 = done.
         */
        public static class TaskListBean {
            private String type;
            private int shake;
            private int process;
            private int need_win_count;
            /**
             * now_win_count is carried alongside need_win_count, but TaskSongRewardAdapter shows
             * only need_win_count.
             */
            private int now_win_count;

            public String getType() {
                return type;
            }

            public int getShake() {
                return shake;
            }

            public int getProcess() {
                return process;
            }

            public int getNeed_win_count() {
                return need_win_count;
            }

            public int getNow_win_count() {
                return now_win_count;
            }
        }
    }
}
