package com.lannevel.box.message;

/**
 * EventBus event: the task lists should refresh.
 */
public class TaskRefreshMessageEvent {

}
