/*
 * Holds one process-wide list of config-ready listeners: code elsewhere registers with addCallBack
 * and iterates the live list returned by getCallbacks to notify them, and the same listener may be
 * added more than once.
 */
package hik.bussiness.bbg.tlnphone.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取配置回调帮助类
 */
public class ConfigHelper {
    private List<IGetConfigCallBack> callbacks = new ArrayList<>();

    public interface IGetConfigCallBack {
        void getConfigCallBack();
    }

    public List<IGetConfigCallBack> getCallbacks() {
        return callbacks;
    }

    public void addCallBack(IGetConfigCallBack callBack) {
        callbacks.add(callBack);
    }

    public void removeCallBack(IGetConfigCallBack callBack) {
        if (callbacks.contains(callBack))
            callbacks.remove(callBack);
    }

    public void clearCallBacks() {
        callbacks.clear();
    }

    private ConfigHelper() {
    }

    static class ConfigHolder {
        /**
         * The JVM creates this when ConfigHolder is first loaded, which happens on the first
         * getInstance call, so construction is lazy and class initialization yields a single
         * instance even under concurrent first calls.
         */
        private static ConfigHelper instance = new ConfigHelper();
    }

    public static ConfigHelper getInstance() {
        return ConfigHolder.instance;
    }
}
