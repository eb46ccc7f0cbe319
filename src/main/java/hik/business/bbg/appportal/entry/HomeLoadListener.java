package hik.business.bbg.appportal.entry;

public interface HomeLoadListener {

    void SyncLoadData();
}
