/*
 * Holds one activity page visit as a type "2" record. The start and resume methods stamp a time
 * and set tag to the page name and content to the page title, and the pause methods stamp the end
 * time. toString appends sourcePage and sessionId to the base CSV fields. sessionId can come from
 * the device id or from the previous page's tag.
 */
package unnamed;

import android.app.Activity;

import hik.common.gx.analytics.GAnalyticsSDK;

public class ActivityRecord extends BaseRecord {
    public ActivityRecord(){
        setType("2");
    }
    


    public void startActivityPage(Activity activity){

        if (activity == null) return;

        Class<? extends Activity> clazz = activity.getClass();
        final String name = clazz.getName();
        CharSequence title = activity.getTitle();
        // A null title becomes the empty string, so content is never null here. The page name is
        // the activity's fully qualified class name.
        startPage(name, title==null?"":title.toString());
    }


    public void startPage(String pageName, String pageTitle){
        if (StringUtils.isEmpty(pageName)) return;
        setStartTime(DateUtils2.now());
        setTag(pageName);
        setContent(pageTitle);
    }



    public void resumeActivityPage(Activity activity){
        if (activity == null) return;

        Class<? extends Activity> clazz = activity.getClass();
        final String name = clazz.getName();
        CharSequence title = activity.getTitle();
        resumePage(name, title==null?"":title.toString());
    }

    public void resumePage(String pageName, String pageTitle){

        if (StringUtils.isEmpty(pageName)) return;
        // The resume time from DateUtils2.now() is kept in sourcePage, and the pause methods use
        // it as the start time when no start was recorded.
        setSourcePage(DateUtils2.now());
        setTag(pageName);
        setContent(pageTitle);
    }

    public String getSourcePage(){
        return sourcePage;
    }


    public void pauseActivityPage(Activity activity){

        if (activity == null) return;

        setEndTime(DateUtils2.now());
        // Falls back to the resume time, so a page that was resumed but never started still gets a
        // start time.
        if (getStartTime() == null)
            setStartTime(getSourcePage());
    }


    public void pausePage(String pageName, String pageTitle){

        if (StringUtils.isEmpty(pageName)) return;

        setEndTime(DateUtils2.now());
        if (getStartTime() == null)
            setStartTime(getSourcePage());
    }


    public void resetPageState(){
        // The current page name in tag becomes the session id before tag is cleared.
        // clearPageState does the same but keeps sessionId unchanged.
        sessionId = tag;
        startTime = null;
        tag = null;
        content = null;
        sourcePage = null;
    }

    public void clearPageState(){
        startTime = null;
        tag = null;
        content = null;
        sourcePage = null;
    }

    public void loadSessionId(){
        sessionId = GAnalyticsSDK.getInstance().getDeviceHelper().getDeviceId();
    }

    /**
     * 此页面的源页面名称(FLAG)，为此页面的前一个页面名
     */
    private String sourcePage;

    /**
     * 会话id
     */
    private String sessionId;

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    @Override
    public String toString() {
        return super.toString() + "," + emptyIfNull(sourcePage) + "," + emptyIfNull(sessionId);
    }
}
