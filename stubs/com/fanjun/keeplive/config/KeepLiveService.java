// Stand-in for com.fanjun.keeplive's service callbacks.
package com.fanjun.keeplive.config;

public interface KeepLiveService {

    void onWorking();

    void onStop();
}
