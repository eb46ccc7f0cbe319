/*
 * Runs once a network request finishes. It completes the request's timing statistics, delivers the
 * finish event to the listener, fires the handler's finish callback, then logs, commits and caches
 * the statistics. Reporting happens only when the event carries a RequestStatistic. All of this
 * sits inside a catch-all, so an exception ends the task silently at the point where it occurred.
 */
package unnamed;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.RequestMonitor;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableNetworkListener;

import java.util.List;

/**
 * 描述:
 * <请求结束，监听回调>
 */
class RequestFinishTask implements Runnable {
    final DefaultFinishEvent finishEvent;
    final ParcelableNetworkListener listener;
    final RequestHandler host;

    RequestFinishTask(RequestHandler host, DefaultFinishEvent finishEvent, ParcelableNetworkListener listener) {
        this.host = host;
        this.finishEvent = finishEvent;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.finishEvent != null) {
            this.finishEvent.setContext((Object)null);
        }

        try {
            long now = System.currentTimeMillis();

            RequestStatistic requestStatistic = this.finishEvent.rs;
            if (requestStatistic != null) {
                // Timing example: with start 1000, rspEnd 1400, retryCostTime 200 and now 1500,
                // lastProcessTime is 100 and oneWayTime is 200 + 500 = 700.
                requestStatistic.lastProcessTime = now - requestStatistic.rspEnd;
                requestStatistic.oneWayTime = requestStatistic.retryCostTime + (now - requestStatistic.start);
                this.finishEvent.getStatisticData().filledBy(requestStatistic);
            }
            // The listener is notified before the host's finishCallback, and both run before
            // callbackTime is taken, so that value measures how long the two callbacks took.
            this.listener.onFinished(this.finishEvent);

            if (this.host.finishCallback != null) {
                this.host.finishCallback.onFinish();
            }

            if (requestStatistic != null) {
                RequestStatistic stats = requestStatistic;
                requestStatistic.callbackTime = System.currentTimeMillis() - now;
                // For logging, a request counts as failed when ret is not 1 or no positive status
                // code was recorded; success is logged only when ALog.isPrintLog(2) allows it.
                if (stats.ret != 1 || stats.statusCode <= 0) {
                    ALog.e("anet.Repeater", stats.toString(), this.host.seqNo);
                } else if (ALog.isPrintLog(2)) {
                    ALog.i("anet.Repeater", stats.toString(), this.host.seqNo);
                }

                // 分桶信息按键值对成对存放
                List bucketInfo = GlobalAppRuntimeInfo.getBucketInfo();
                if (bucketInfo != null) {
                    int size = bucketInfo.size();

                    // Stopping at size - 1 skips an unpaired trailing element: with 5 entries,
                    // pairs (0,1) and (2,3) are added and index 4 is ignored.
                    for(int i = 0; i < size - 1; i += 2) {
                        requestStatistic.putExtra((String)bucketInfo.get(i), bucketInfo.get(i + 1));
                    }
                }

                AppMonitor.getInstance().commitStat(requestStatistic);

                RequestMonitor requestMonitor;
                if (MonitorFilter.shouldCommit(requestStatistic)) {
                    requestMonitor = new RequestMonitor(requestStatistic);
                    AppMonitor.getInstance().commitStat(requestMonitor);
                }

                try {
                    // Inside this block host is the IP string and shadows the RequestHandler
                    // field, which the code reaches through this.host.
                    String host = stats.ip;
                    String firstHost = null;
                    if (stats.extra != null) {
                        firstHost = stats.extra.optString("firstIp");
                    }

                    // A second RequestMonitor is committed when anet.channel.strategy.utils.c.b
                    // returns true for the connected IP or for firstIp, whatever MonitorFilter
                    // decided above; exceptions here are swallowed so the cache update still runs.
                    if (anet.channel.strategy.utils.c.b(host) || anet.channel.strategy.utils.c.b(firstHost)) {
                        requestMonitor = new RequestMonitor(requestStatistic);
                        AppMonitor.getInstance().commitStat(requestMonitor);
                    }
                } catch (Exception ignored) {
                }

                // The statistic data is stored under the URL key taken from the handler's
                // requestConfig.
                StatisticCache.getInstance().put(this.host.requestConfig.getUrlKey(), this.finishEvent.getStatisticData());
            }
        } catch (Throwable ignored) {
        }

    }
}
