/*
 * A plain mutable record for one stored tracking note, matching one row of the Box_Note table.
 * EventRecorder builds it with a null id before saving, NoteWriter reads its getters to fill the
 * insert, and NoteReader fills it back field by field from a query row.
 */
package app.util;

/**
 * 所有事件临时存储结构
 */
public class BoxNote {
    /**
     * Null for a note that has not been saved yet; NoteReader sets it from the row's autoincrement
     * _id column.
     */
    private Long id;
    /**
     * EventRecorder.saveEvent stores an empty string here.
     */
    private String appAction;
    /**
     * EventRecorder.saveEvent stores the event id here, and NoteWriter.deleteNotes matches rows on
     * this column, so it doubles as the delete key.
     */
    private String pageInfo;
    /**
     * Holds the event serialized as JSON; EventRecorder.loadDataBlock parses it back into an
     * Event.
     */
    private String eventInfo;
    private String exceptionInfo;

    public BoxNote() {
    }

    public BoxNote(Long id, String appAction, String pageInfo, String eventInfo, String exceptionInfo) {
        this.id = id;
        this.appAction = appAction;
        this.pageInfo = pageInfo;
        this.eventInfo = eventInfo;
        this.exceptionInfo = exceptionInfo;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppAction() {
        return appAction;
    }

    public void setAppAction(String appAction) {
        this.appAction = appAction;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    @Override
    public String toString() {
        // Strings are quoted and id is not, so a null id prints as id=null.
        return "BoxNote{" +
                "id=" + id +
                ", appAction='" + appAction + '\'' +
                ", pageInfo='" + pageInfo + '\'' +
                ", eventInfo='" + eventInfo + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                '}';
    }
}
