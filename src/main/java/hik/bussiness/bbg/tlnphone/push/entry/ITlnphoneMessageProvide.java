package hik.bussiness.bbg.tlnphone.push.entry;

import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneOrdinaryMessageCallBack;

/**
 * 消息中心对外接口: 分页获取普通消息.
 */
public interface ITlnphoneMessageProvide {

    void getOrdinaryMessage(int page, int pageSize, ITlnphoneOrdinaryMessageCallBack callback);
}
