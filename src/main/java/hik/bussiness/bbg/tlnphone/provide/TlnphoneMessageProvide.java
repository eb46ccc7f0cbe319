/*
 * Fetches one page of ordinary messages for the current user. Each call creates a fresh presenter,
 * attaches an anonymous list view as its result sink and sends the request. Success or failure
 * goes to the caller's callback, and the presenter is destroyed on both paths, so it lives for one
 * request only; a null callback still gets the presenter destroyed.
 */
package hik.bussiness.bbg.tlnphone.provide;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneMessageProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneOrdinaryMessageCallBack;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;

import java.util.Locale;

import unnamed.NormalMessagePresenter;

/**
 * 获取普通消息的组件服务
 */
public class TlnphoneMessageProvide implements ITlnphoneMessageProvide {
    @Override
    public void getOrdinaryMessage(int page, int pageSize, final ITlnphoneOrdinaryMessageCallBack callback) {
        final NormalMessagePresenter presenter = new NormalMessagePresenter();
        presenter.onStart();
        presenter.setView(new IGetListView() {
            @Override
            public void getListSuccess(Object o) {
                // The result arrives as Object and is cast to NormalMsgListResponse; a result of
                // any other type would throw here.
                handleListResponse((NormalMsgListResponse) o);
            }

            @Override
            public void getListFailed(String msg) {
                if (callback != null)
                    callback.ordinaryMessageFailed(msg);
                presenter.onDestroy();
            }

            public void handleListResponse(NormalMsgListResponse response) {
                if (callback != null)
                    callback.ordinaryMessageSuccess(response.getList());
                presenter.onDestroy();
            }
        });
        // Page and page size are sent as strings, and the locale argument is the Locale.toString
        // form "zh_CN_#Hans".
        presenter.getNormalMessageList("", String.valueOf(page), String.valueOf(pageSize),
                UserInfo.getInstance().getUserIndexCode(), new Locale.Builder().setLanguage("zh").setRegion("CN").setScript("Hans").build().toString()
        );
    }
}
