package hik.business.bbg.appportal.implentry.home;

import java.util.ArrayList;
import java.util.List;

import hik.business.bbg.appportal.entry.HomeLoadListener;

/**
 * Holds the modules that load data whenever the home screen loads.
 */
public class HomeLoaderManager {

    private static final HomeLoaderManager INSTANCE = new HomeLoaderManager();

    private final List<HomeLoadListener> mListeners = new ArrayList<>();

    public static HomeLoaderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(HomeLoadListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Loads the data of every registered module. */
    public void loadData() {
        List<HomeLoadListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (HomeLoadListener listener : listeners) {
            listener.SyncLoadData();
        }
    }

    /** Loads the data of one module again. */
    public void reloadData(HomeLoadListener listener) {
        if (listener != null) {
            listener.SyncLoadData();
        }
    }
}
