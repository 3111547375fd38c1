/*
 * Records page entries, page leaves and custom events through EventReporter into the local note
 * store, and uploads what is stored. Uploads start in three ways: the UploadScheduler timer calls
 * flush, checkBatch calls upload under the batch policy once enough notes are stored, or a caller
 * calls upload directly. An upload runs on a pool thread: it loads every stored note, turns them
 * into JSON, hands the JSON to the ReportCallback and then removes those events. start must run
 * before scheduleUpload, because the scheduler is created there. The uploading flag is shared
 * between the calling thread and the worker.
 */
package app.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lannevel.stat.boxtracker.constants.StaticsConfig;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.model.DataBlock;

import java.util.Map;

class DefaultTracker implements TrackerDelegate {
    private static final String TAG = DefaultTracker.class.getSimpleName();
    /**
     * The last row count read by checkBatch.
     */
    private long batchCount;
    private Context context;
    /**
     * Set on the caller's thread and cleared on the worker thread; checkBatch starts no upload
     * while it is true.
     */
    private boolean uploading = false;
    private ReportCallback callback;
    private UploadScheduler scheduler;

    public DefaultTracker(Context context, ReportCallback callback) {
        this.context = context;
        this.callback = callback;
        // Writes a static field, so each new tracker replaces the events array seen by all
        // EventJson users.
        EventJson.eventsArray = StaticsConfig.getEventsArray();
    }

    @Override
    public boolean start() {
        // Creates the tables if they are missing, so calling start again does no harm; NoteStore
        // must already have been given a context.
        EventRecorder.initDatabase();
        this.scheduler = new UploadScheduler(this);
        // Returns false in every case, so callers cannot use the result to tell success.
        return false;
    }

    /**
     * Runs before each record call, so the note being recorded is not yet counted. For example,
     * with a batch size of 50 and 50 stored rows, an upload starts and the new note goes into the
     * next batch.
     */
    private void checkBatch() {
        if (BoxTracker.uploadPolicy == BoxTracker.UploadPolicy.UPLOAD_POLICY_BATCH) {
            this.batchCount = EventRecorder.getCount();
            Logger2.log("batchCount = " + this.batchCount);
            if (this.batchCount >= BoxTracker.getBatchSize() && !this.uploading) {
                upload();
            }
        }
    }

    @Override
    public void scheduleUpload() {
        // Debug builds under the development policy poll every 5 s, and other non-batch policies
        // poll every 30 s. The batch policy starts no timer and relies on checkBatch alone.
        if (UploadScheduler.debug && BoxTracker.uploadPolicy == BoxTracker.UploadPolicy.UPLOAD_POLICY_DEVELOPMENT) {
            this.scheduler.schedule(5000L);
            Logger2.log("Schedule is start");
        } else if (BoxTracker.uploadPolicy != BoxTracker.UploadPolicy.UPLOAD_POLICY_BATCH) {
            this.scheduler.schedule(30000L);
        }
    }

    @Override
    public void upload() {
        // Set before submission, so the worker's clearing below is not overwritten.
        this.uploading = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the ThreadPool executor, away from the caller's thread.
                DataBlock obj = EventRecorder.loadDataBlock();
                // Null comes back when the store has not been initialized or the read failed.
                if (obj == null || obj.getEvent() == null || obj.getEvent().isEmpty()) {
                    DefaultTracker.this.uploading = false;
                    return;
                }
                JSONObject json = EventJson.toJson(obj);
                Logger2.log("BoxTracker >> report is Start");
                if (DefaultTracker.this.callback != null) {
                    DefaultTracker.this.callback.onReport(json.toJSONString());
                }
                // Passes the page-info keys that loadDataBlock collected, one for each row read,
                // so the rows just reported can be removed.
                BoxTracker.removeEvents(obj.getEventIds());
                // The in-flight flag clears only once a non-empty block is handed on and removed
                // (so the same events are not handed on twice); an empty block clears it at once
                // above.
                DefaultTracker.this.uploading = false;
            }
        });
    }

    @Override
    public void onPageLeave(Map extras) {
        // Checks the batch first, then records the leave event under the page and refer that are
        // currently held.
        checkBatch();
        Logger2.log(TAG, "onRecordPagePause");
        EventReporter.recordEvent("b_leave_page", extras);
    }

    @Override
    public void onPageEntry(String appAction, Map extras) {
        // recordPage calls checkBatch again, so a page entry checks the count twice.
        checkBatch();
        recordPage(extras, appAction, "b_entry_page");
    }

    /**
     * Needs at least two names: index 0 becomes the current page and index 1 the event name.
     * onPageEntry passes the appAction and "b_entry_page".
     */
    public void recordPage(Map<String, String> extras, String... pageName) {
        checkBatch();
        EventReporter.recordPageEntry(this.context, pageName[0], pageName[1], extras);
    }

    @Override
    public void onEvent(String eventName, Map<String, String> extras) {
        checkBatch();
        EventReporter.recordEvent(eventName, extras);
    }

    /**
     * UploadScheduler.onTick calls this on each timer tick.
     */
    public void flush() {
        upload();
    }
}
