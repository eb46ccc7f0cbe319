package hik.bussiness.bbg.tlnphone.push.entry.callback;

import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;

import java.util.List;

/**
 * 普通消息获取结果
 */
public interface ITlnphoneOrdinaryMessageCallBack {

    void ordinaryMessageSuccess(List<NormalMsgListResponse.ListBean> list);

    void ordinaryMessageFailed(String msg);
}
