/*
 * Builds type "3" records for view clicks. Each record holds the view's class name as tag,
 * ViewCollector.collect(v) as content, the event name, and the class name of the view's context.
 */
package unnamed;

import android.view.View;

public class ViewClickRecord extends BaseRecord {


    private String eventName;
    private String contextName;

    public ViewClickRecord(){
        setType("3");
    }
    public static ViewClickRecord forClick(View v){
        return createRecord(v,"onClick");
    }

    private static ViewClickRecord createRecord(View v,String flag){
        // A null view gives a null record, so the results of forClick and forItemClick can be
        // null.
        if (v == null) return null;
        ViewClickRecord record = new ViewClickRecord();
        record.setStartTime(DateUtils2.now());
        record.setTag(v.getClass().getName());
        record.setContent(ViewCollector.collect(v));
        record.setEventName(flag);
        record.setContextName(v.getContext().getClass().getName());
        return record;

    }
    public static ViewClickRecord forItemClick(View v){
        return createRecord(v, "onItemClick");
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    @Override
    public String toString() {
        return super.toString() + "," + emptyIfNull(eventName) + "," + emptyIfNull(contextName);
    }
}
