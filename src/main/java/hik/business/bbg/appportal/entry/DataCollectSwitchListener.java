package hik.business.bbg.appportal.entry;

public interface DataCollectSwitchListener {

    boolean isDataCollectSwitchOn();
}
