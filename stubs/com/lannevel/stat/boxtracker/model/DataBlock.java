// Stand-in for the maker's stats library (not on Maven Central): a block of stored events to upload, with the ids to delete afterwards.
package com.lannevel.stat.boxtracker.model;

import java.util.List;

public class DataBlock {
    private List<Event> event;
    private List<String> eventIds;

    public List<Event> getEvent() {
        return event;
    }

    public void setEvent(List<Event> event) {
        this.event = event;
    }

    public List<String> getEventIds() {
        return eventIds;
    }

    public void setEventIds(List<String> eventIds) {
        this.eventIds = eventIds;
    }
}
