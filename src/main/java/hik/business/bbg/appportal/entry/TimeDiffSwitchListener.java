package hik.business.bbg.appportal.entry;

public interface TimeDiffSwitchListener {

    void isTimeDiffSwitchOn(boolean onOff);
}
