/*
 * Shows the details of one to-do message. initData reads the message id from the launching intent
 * and asks the presenter for the details. The presenter answers through the success or failure
 * callback implemented here. On success the page leaves its loading state, and showDetails fills
 * the title, time, status, text, optional picture and up to three extension values parsed from a
 * JSON string. On failure a network-error tip replaces the loading state, and subclasses can
 * supply their own presenter through createDefaultTodoPresenter.
 */
package hik.bussiness.bbg.tlnphone.eventcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.base.BaseActivity;
import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.presenter.DefaultMessageDetailsPresenter;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AppInfoUtils;
import unnamed.TimeFormatter;
import unnamed.DefaultMessagePresenterImpl;
import unnamed.PictureLoader;
import unnamed.TlnpushLogger;

/**
 * 通用待办消息详情
 */
public class DefaultTodoDetailsActivity extends BaseActivity implements DefaultMessageDetailsPresenter.IGetDefaultTodoDetailsCallBack {

    /**
     * Views bound in initView; showDetails writes into them without null checks, so they must be
     * bound before any details arrive.
     */
    private TextView titleTv;
    private TextView timeTv;
    private TextView statusTv;
    private ImageView contentIv;
    private TextView contentTv;

    /**
     * Up to three extension value slots, filled in order from the non-empty values of the extend
     * JSON.
     */
    private TextView ext1Tv;
    private TextView ext2Tv;
    private TextView ext3Tv;
    /**
     * Id read from the intent extra "messageId" and passed to the details request.
     */
    private String messageId;

    @Override
    public IBasePresenter createPresenter() {
        // Delegates to the overridable factory; initData casts presenter back to
        // DefaultMessagePresenterImpl, which the factory's declared return type guarantees.
        return createDefaultTodoPresenter();
    }

    /**
     * 子类可覆写该函数，实现自定义presenter的构造
     */
    protected DefaultMessagePresenterImpl createDefaultTodoPresenter() {
        return new DefaultMessagePresenterImpl();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bbg_tlnphone_event_center_mesasge_defaultdetails;
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.bbg_tlnphone_event_center_todo_details));
        titleTv = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_title_tv);
        timeTv = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_time_tv);
        statusTv = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_status_tv);
        contentIv = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_content_iv);
        // CENTER keeps the loaded picture at its own size, centred in the view, without scaling.
        contentIv.setScaleType(ImageView.ScaleType.CENTER);
        contentTv = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_content_tv);
        ext1Tv = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_ext1);
        ext2Tv = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_ext2);
        ext3Tv = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_ext3);
    }

    @Override
    public void initData() {
        messageId = getIntent().getStringExtra("messageId");
        // Without an id the loading state is never shown and no request is sent, so the page stays
        // as laid out.
        if (messageId != null) {
            pageHelper.showLoading();
            ((DefaultMessagePresenterImpl)presenter).getDefaultTodoDetails(messageId, AppInfoUtils.getLocaleType(this), this);
        }
    }

    private void showDetails(DefaultTodoDetailsResponse response) {
        // The module name, when present, replaces the generic to-do details title set in initView.
        if (response.getModuleName() != null) {
            setTitleText(response.getModuleName());
        }
        titleTv.setText(response.getMsgTitle());
        // Only for version V1_2 is the ISO create time formatted against the server time,
        // honouring the time-difference switch; any other version shows the raw create time string
        // as is.
        if (TlncVersion.V1_2 == UserInfo.getInstance().getVersion()) {
            timeTv.setText(TimeFormatter.formatTime(this, response.getMsgCreateTimeIso(), response.getServerTime(), UserInfo.getInstance().isTimeDiffSwitchOn()));
        } else {
            timeTv.setText(response.getMsgCreateTime());
        }
        statusTv.setText(response.getMsgStatusStr());
        // A null detail leaves the content text as the layout defines it.
        if (response.getMsgDetail() != null) {
            contentTv.setText(response.getMsgDetail());
        }

        // A null or empty URL hides the image view entirely; otherwise the picture is loaded with
        // a token into the same view.
        if (response.getPicUrl() != null && !"".equals(response.getPicUrl())) {
            PictureLoader.loadImageWithToken(this, response.getPicUrl(), contentIv);
        } else {
            contentIv.setVisibility(View.GONE);
        }

        // Collected extension values, in the iteration order of the parsed object's key set.
        List<Object> list = new ArrayList<>();
        try {
            JSONObject extendObject = JSONObject.parseObject(response.getExtendJson());
            extendObject.keySet();
            Set<String> keys = extendObject.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Null values and values equal to the empty string are skipped; any other value,
                // including numbers or nested objects, is kept and later shown through
                // String.valueOf. E.g. {"a":"x","b":"","c":5} yields the two values x and 5, so
                // two slots show and the third is hidden.
                if (extendObject.get(key) != null && !"".equals(extendObject.get(key))) {
                    list.add(extendObject.get(key));
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or reading the JSON is only logged; values collected
            // before it are still shown, and a string that fails to parse leaves the list empty,
            // hiding all three slots.
            TlnpushLogger.error("NormalMessageListAdapter", "扩展字段格式错误");
        }

        // A size above three is handled like three, and only the first three values are shown.
        switch (list.size()) {
            case 0: {
                ext1Tv.setVisibility(View.GONE);
                ext2Tv.setVisibility(View.GONE);
                ext3Tv.setVisibility(View.GONE);
                break;
            }
            case 1: {
                ext1Tv.setVisibility(View.VISIBLE);
                ext2Tv.setVisibility(View.GONE);
                ext3Tv.setVisibility(View.GONE);
                ext1Tv.setText(String.valueOf(list.get(0)));
                break;
            }
            case 2: {
                ext1Tv.setVisibility(View.VISIBLE);
                ext2Tv.setVisibility(View.VISIBLE);
                ext3Tv.setVisibility(View.GONE);
                ext1Tv.setText(String.valueOf(list.get(0)));
                ext2Tv.setText(String.valueOf(list.get(1)));
                break;
            }
            case 3:
            default: {
                ext1Tv.setVisibility(View.VISIBLE);
                ext2Tv.setVisibility(View.VISIBLE);
                ext3Tv.setVisibility(View.VISIBLE);
                ext1Tv.setText(String.valueOf(list.get(0)));
                ext2Tv.setText(String.valueOf(list.get(1)));
                ext3Tv.setText(String.valueOf(list.get(2)));
                break;
            }
        }

    }

    @Override
    public void getDefaultTodoDetailsSuccess(DefaultTodoDetailsResponse response) {
        // Switches the page from loading to content, then fills the views.
        pageHelper.showContent();
        showDetails(response);
    }

    @Override
    public void getDefaultTodoDetailsFailed(String msg) {
        // The failure message from the presenter is not displayed; a fixed network-error string is
        // shown instead.
        pageHelper.showTips(getResources().getString(R.string.bbg_tlnphone_event_center_neterror), 1);
    }

}
