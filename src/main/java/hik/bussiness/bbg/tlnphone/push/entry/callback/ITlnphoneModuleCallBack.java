package hik.bussiness.bbg.tlnphone.push.entry.callback;

/**
 * 模块接收推送数据的回调; T is the type the data is parsed into (a String when none is given).
 */
public interface ITlnphoneModuleCallBack<T> {

    boolean receive(String eventId, T data);
}
