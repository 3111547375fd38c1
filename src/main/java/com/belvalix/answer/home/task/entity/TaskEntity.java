/*
 * A getter-only holder for the daily task list, filled by reflection; daily_task_list stays null
 * when the reply leaves it out. Each task reports its progress as now_count of need_count, for
 * example 2 of 5.
 */
package com.belvalix.answer.home.task.entity;

import java.util.List;

/**
 * The "data" of tasks/task_list: today's tasks.
 */
public class TaskEntity {

    private List<DailyTaskListBean> daily_task_list;

    public List<DailyTaskListBean> getDaily_task_list() {
        return daily_task_list;
    }

    /**
     * One daily task; status 0-3 picks its button.
     */
    public static class DailyTaskListBean {
        private String task_id;
        private String title;
        private String reward;
        private int status;
        /**
         * now_count and need_count are separate ints; no ratio or done flag is worked out from
         * them here.
         */
        private int now_count;
        private int need_count;

        public String getTask_id() {
            return task_id;
        }

        public String getTitle() {
            return title;
        }

        public String getReward() {
            return reward;
        }

        public int getStatus() {
            return status;
        }

        public int getNow_count() {
            return now_count;
        }

        public int getNeed_count() {
            return need_count;
        }
    }
}
