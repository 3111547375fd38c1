/*
 * Builds Event objects for custom events and page entries and passes them to EventRecorder for
 * storage. The current page and the referring page are kept in static fields. recordPageEntry sets
 * them, reading the last saved refer string from PrefsStore and saving "page$eventId" for the next
 * entry. recordEvent reuses those fields, so each custom event is tagged with the last page
 * entered. In both methods the extras map becomes a KeyValueBean list, and entries with null
 * values are skipped.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.model.AppAction;
import com.lannevel.stat.boxtracker.model.Event;
import com.lannevel.stat.boxtracker.model.KeyValueBean;
import com.lannevel.stat.boxtracker.model.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据上报，对象数据拼装，加工
 */
public class EventReporter {

    private static CopyOnWriteArrayList<KeyValueBean> globalKeyValues = new CopyOnWriteArrayList<>();
    private static Event event;
    private static ConcurrentSkipListMap<String, Event> events = new ConcurrentSkipListMap<>();
    private static Page page = null;
    /**
     * The "page$eventId" string saved by the previous page entry, or empty after clearReferPage.
     */
    private static String referPage;
    /**
     * The category name from the latest recordPageEntry; it is null until the first page entry.
     */
    private static String actPage;
    private static ArrayList<KeyValueBean> parameters = new ArrayList<>();
    private static AppAction appAction = null;

    /**
     * Synchronized on the class, as is sendEvent.
     */
    public synchronized static void recordEvent(String eventName, Map<String, String> extra) {
        Event event = new Event();
        event.setAct_page(actPage);
        // A refer is attached only when both values are set and the refer does not contain the
        // current page name. For example, refer "home$ab12" with actPage "home" gives "", and with
        // actPage "detail" it gives "home$ab12".
        if (!TextUtils.isEmpty(referPage) && !TextUtils.isEmpty(actPage) && !referPage.contains(actPage)) {
            event.setRefer(referPage);
        } else {
            event.setRefer("");
        }
        Logger2.log("act page = " + actPage);
        Logger2.log("refer page = " + referPage);

        event.setEvent_name(eventName);
        event.setSession_id(BoxTracker.getSessionId());
        event.setTimestamp(TimeUtil.currentTime());
        event.setEvent_id(IdGenerator.newId());

        // If every value is null, the list stays empty and no parameter is set at all.
        if (extra != null && !extra.isEmpty() && extra.size() > 0) {
            CopyOnWriteArrayList<KeyValueBean> list = new CopyOnWriteArrayList<>();
            for (String key : extra.keySet()) {
                if (extra.get(key) != null) {
                    list.add(new KeyValueBean(key, extra.get(key)));
                }
            }
            if (!list.isEmpty()) {
                event.setParameter(list);
            }
        }

        sendEvent(event);
    }

    public static void recordPageEntry(Context context, String categoryName, String actionName, Map<String, String> extra) {
        actPage = categoryName;
        // Must load before the save below, so that the refer is the previous entry and not this
        // one.
        referPage = loadReferPage(context);
        // The timestamp is taken before the preference read and write.
        long ts = TimeUtil.currentTime();
        String eventId = IdGenerator.newId();
        // This becomes referPage for the next page entry, for example "detail$<new id>".
        saveReferPage(context, actPage + "$" + eventId);

        // The Page object is only kept in the static field; it is not stored or sent.
        page = new Page();
        page.setPage_start_time(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        if (!TextUtils.isEmpty(referPage) && !TextUtils.isEmpty(actPage) && !referPage.contains(actPage)) {
            page.setRefer(referPage);
        } else {
            page.setRefer("");
        }
        page.setAct_page(actPage);
        parameters.clear();
        Event event = new Event();
        event.setAct_page(actPage);
        // The same id is embedded in the saved refer string, which links the next page's refer to
        // this entry.
        event.setEvent_id(eventId);
        event.setSession_id(BoxTracker.getSessionId());
        if (!TextUtils.isEmpty(referPage) && !TextUtils.isEmpty(actPage) && !referPage.contains(actPage)) {
            event.setRefer(referPage);
        } else {
            event.setRefer("");
        }
        Logger2.log("act page = " + actPage);
        Logger2.log("refer page = " + referPage);

        event.setEvent_name(actionName);
        event.setTimestamp(ts);

        if (extra != null && !extra.isEmpty() && extra.size() > 0) {
            CopyOnWriteArrayList<KeyValueBean> list = new CopyOnWriteArrayList<>();
            for (String key : extra.keySet()) {
                if (extra.get(key) != null) {
                    list.add(new KeyValueBean(key, extra.get(key)));
                }
            }
            if (!list.isEmpty()) {
                event.setParameter(list);
            }
        }
        sendEvent(event);
    }

    private synchronized static void sendEvent(Event event) {
        if (event == null) return;
        EventRecorder.saveEventObject(event);
    }

    public static void deleteNotes(List<String> pages) {
        EventRecorder.deleteNotes(pages);
    }

    /**
     * Stored under the key "referPage_Id", which loadReferPage and clearReferPage also use.
     */
    private static void saveReferPage(Context context, String referString) {
        PrefsStore prefsStore = PrefsStore.getInstance(context);
        prefsStore.putString("referPage_Id", referString);
    }

    /**
     * After this call, the next page entry loads an empty refer, so its event refer is "".
     */
    public static void clearReferPage(Context context) {
        PrefsStore prefsStore = PrefsStore.getInstance(context);
        prefsStore.putString("referPage_Id", "");
    }

    private static String loadReferPage(Context context) {
        PrefsStore prefsStore = PrefsStore.getInstance(context);
        return prefsStore.getString("referPage_Id");
    }

}
