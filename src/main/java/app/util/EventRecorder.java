/*
 * A static front over NoteStore for tracking events. Event objects are serialized to JSON and
 * saved as notes, with the event id in the pageInfo column and the JSON in the eventInfo column.
 * loadDataBlock reads every note back into a DataBlock holding the parsed events and one delete
 * key per row. initDatabase, and NoteStore.init before it, must have run before any save or load
 * can succeed.
 */
package app.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.model.Event;

import java.util.ArrayList;
import java.util.List;

public class EventRecorder {
    /**
     * Holds the most recently saved note; the shown code only ever writes it.
     */
    private static BoxNote lastNote;

    public static void initDatabase() {
        NoteStore.getInstance().createTables();
    }

    /**
     * A null or empty eventString throws NullPointerException instead of saving. The appAction is
     * saved as "" and the exception info as null.
     */
    public static void saveEvent(String eventId, String eventString) {
        if (!TextUtils.isEmpty(eventString)) {
            saveNoteWithoutException("", eventId, eventString);
            return;
        }
        throw new NullPointerException("eventString is null");
    }

    public static long getCount() {
        return NoteStore.getInstance().getCount();
    }

    /**
     * Returns null when the store gives no list, which happens on a failed read or before
     * NoteStore.init. An empty table gives a block with empty lists instead.
     */
    public static DataBlock loadDataBlock() {
        DataBlock block = new DataBlock();
        List<BoxNote> list = NoteStore.getInstance().getNotes();
        List<Event> events;
        if (list == null) {
            return null;
        }
        List<String> pages = new ArrayList<>();
        events = new ArrayList<>();
        // Events are added only for rows with eventInfo, but each row adds a key, with "" when
        // pageInfo is empty. So the key list can be longer than the event list, and it keeps the
        // row order.
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getEventInfo())) {
                Event event = (Event) EventJson.parse(list.get(i).getEventInfo(), Event.class);
                events.add(event);
            }
            if (!TextUtils.isEmpty(list.get(i).getPageInfo())) {
                pages.add(list.get(i).getPageInfo());
            } else {
                pages.add("");
            }
        }
        block.setEventIds(pages);
        block.setEvent(events);
        return block;
    }

    public static void saveNoteWithoutException(String appAction, String pageInfo, String eventInfo) {
        saveNote(appAction, pageInfo, eventInfo, null);
    }

    public static void saveNote(String appAction, String pageInfo, String eventInfo, String exceptionInfo) {
        lastNote = new BoxNote(null, appAction, pageInfo, eventInfo, exceptionInfo);
        NoteStore.getInstance().save(lastNote);
    }

    /**
     * Objects that are not an Event are ignored without any error.
     */
    public static void saveEventObject(Object object) {
        if (object instanceof Event) {
            Event event = (Event) object;
            String pageinfo = JSONObject.toJSONString(object);
            saveEvent(event.getEvent_id(), pageinfo);
        }
    }

    /**
     * Locks on the EventRecorder class, which serializes deletes made through here.
     */
    public static synchronized void deleteNotes(List<String> pages) {
        NoteStore.getInstance().delete(pages);
    }
}
