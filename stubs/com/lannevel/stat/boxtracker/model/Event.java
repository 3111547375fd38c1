// Stand-in for the maker's stats library (not on Maven Central): one recorded event; its JSON names are the property names below.
package com.lannevel.stat.boxtracker.model;

import java.util.concurrent.CopyOnWriteArrayList;

public class Event {
    private String act_page;
    private String refer;
    private String event_name;
    private String event_id;
    private String session_id;
    private long timestamp;
    private CopyOnWriteArrayList<KeyValueBean> parameter;

    public String getAct_page() {
        return act_page;
    }

    public void setAct_page(String act_page) {
        this.act_page = act_page;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public CopyOnWriteArrayList<KeyValueBean> getParameter() {
        return parameter;
    }

    public void setParameter(CopyOnWriteArrayList<KeyValueBean> parameter) {
        this.parameter = parameter;
    }
}
