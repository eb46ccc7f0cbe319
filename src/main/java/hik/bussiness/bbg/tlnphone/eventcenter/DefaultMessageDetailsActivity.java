/*
 * Shows the full details of one ordinary message. initView binds the presenter to this screen and
 * finds the views. initData then works out the message id, taken from the JSON item passed in the
 * intent or else from a plain messageId extra, and asks the presenter for the details while a
 * loading state is shown. The presenter answers through the success or failure callback: success
 * switches to content and fills in the title, time, body, picture and up to three extra fields,
 * while failure shows a network error tip.
 */
package hik.bussiness.bbg.tlnphone.eventcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.base.BaseActivity;
import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.presenter.DefaultMessageDetailsPresenter;
import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.DefaultMessagePresenterImpl;
import unnamed.PictureLoader;
import unnamed.TimeFormatter;
import unnamed.TlnpushLogger;

/**
 * 消息详情界面
 */
public class DefaultMessageDetailsActivity extends BaseActivity
        implements DefaultMessageDetailsPresenter.IDefaultMessageDetailsView {
    private TextView titleText;
    private TextView timeText;
    private TextView statusText;
    private ImageView contentImage;
    private TextView contentText;
    private TextView ext1Text;
    private TextView ext2Text;
    private TextView ext3Text;
    /**
     * Message parsed from the intent's JSON; only its id is used here, to request the details.
     */
    private NormalMsgListResponse.ListBean normalMessage;

    @Override public IBasePresenter createPresenter() {
        return newPresenter();
    }

    @Override public int getLayoutId() {
        return R.layout.bbg_tlnphone_event_center_mesasge_defaultdetails;
    }

    protected DefaultMessagePresenterImpl newPresenter() {
        return new DefaultMessagePresenterImpl();
    }

    @Override public void initView() {
        setTitleText(getString(R.string.
                bbg_tlnphone_event_center_message_details));
        ((DefaultMessagePresenterImpl)presenter).setView(this);
        titleText = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_title_tv);
        timeText = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_time_tv);
        statusText = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_status_tv);
        contentImage = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_content_iv);
        contentText = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_content_tv);
        ext1Text = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_ext1);
        ext2Text = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_ext2);
        ext3Text = findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_ext3);
    }

    @Override public void initData(){
        String jsonString = getIntent().getStringExtra("normal_message_item");
        Gson gson = new Gson();
        normalMessage = gson.fromJson(jsonString, NormalMsgListResponse.ListBean.class);
        String messageId = null;
        if(normalMessage != null){
            messageId = normalMessage.getMsgId();
        }
        // A null id falls back to the messageId extra; this covers both a missing JSON item and an
        // item without an id.
        if (messageId == null) {
            messageId = getIntent().getStringExtra("messageId");
        }
        // With no id at all, the loading state is never shown and no request is sent.
        if (messageId != null) {
            pageHelper.showLoading();
            ((DefaultMessagePresenterImpl)presenter).
                    getDefaultMessageDetails(messageId);
        }
    }

    /**
     * 展示消息详情内容
     *
     * @param response 详情内容
     */
    private void showDetails(DefaultMessageDetailsResponse response) {

        try {
            // The title resource name is comId_moduleId in lower case, so comId ABC and moduleId
            // Alarm give abc_alarm. An unknown name gives id 0, for which getString throws, and a
            // null id part throws too; both cases land in the catch.
            String title = response.getComId().toLowerCase() + "_" +
                    response.getModuleId().toLowerCase();
            setTitleText(getString(getStringResId(title)));
        } catch (Exception e) {
            // Fallback order: the module name when it is non-empty, otherwise the generic message
            // details title.
            if (response.getModuleName() != null && !"".equals(response.getModuleName())) {
                setTitleText(response.getModuleName());
            } else {
                setTitleText(getResources().
                        getString(R.string.bbg_tlnphone_event_center_message_details));
            }
        }

        titleText.setText(response.getMsgTitle());

        // Version V1_2 builds the time from the ISO creation time and the server time, honouring
        // the user's time-difference switch. Other versions show the raw creation time string.
        if (UserInfo.getInstance().getVersion() == TlncVersion.V1_2){
            String time = TimeFormatter.formatTime(this , response.getMsgCreateTimeIso(), response.getServerTime(),
                    UserInfo.getInstance().isTimeDiffSwitchOn());
            timeText.setText(time);
        }else {
            timeText.setText(response.getMsgCreateTime());
        }

        if (response.getMsgDetail() != null) {
            contentText.setText(response.getMsgDetail());
        }
        // A missing or empty picture URL hides the image view instead of leaving an empty slot.
        if (response.getPicUrl() != null && !"".equals(response.getPicUrl())) {
            PictureLoader.loadImageWithToken(this,response.getPicUrl(), contentImage);
        } else {
            contentImage.setVisibility(View.GONE);
        }
        List<Object> list = new ArrayList<> ();
        try {
            String extendJson = response.getExtendJson();
            JSONObject jsonObject = JSONObject.parseObject(extendJson);
            jsonObject.keySet();
            for(String key:jsonObject.keySet()){

                // Null values and empty strings are dropped, in the parsed key order; for {a:"x",
                // b:"", c:7} only x and 7 are kept, so two extra fields are shown.
                if(jsonObject.get(key)!= null && !jsonObject.get(key).equals("")) {
                    list.add(jsonObject.get(key));
                }
            }
        } catch (Exception e) {
            // Malformed extend JSON is only logged. The list keeps whatever was gathered, and the
            // switch below still hides the unused fields.
            TlnpushLogger.error("NormalMessageListAdapter", "扩展字段格式错误");
        }
        // Up to three values are shown in order and unused slots are hidden. More than three show
        // the first three.
        switch(list.size()){
            case 0:
                ext1Text.setVisibility(View.GONE);
                ext2Text.setVisibility(View.GONE);
                ext3Text.setVisibility(View.GONE);
                break;
            case 1:
                ext1Text.setVisibility(View.VISIBLE);
                ext2Text.setVisibility(View.GONE);
                ext3Text.setVisibility(View.GONE);
                ext1Text.setText(String.valueOf(list.get(0)));
                break;
            case 2:
                ext1Text.setVisibility(View.VISIBLE);
                ext2Text.setVisibility(View.VISIBLE);
                ext3Text.setVisibility(View.GONE);
                ext1Text.setText(String.valueOf(list.get(0)));
                ext2Text.setText(String.valueOf(list.get(1)));
                break;
            case 3:
            default:
                ext1Text.setVisibility(View.VISIBLE);
                ext2Text.setVisibility(View.VISIBLE);
                ext3Text.setVisibility(View.VISIBLE);
                ext1Text.setText(String.valueOf(list.get(0)));
                ext2Text.setText(String.valueOf(list.get(1)));
                ext3Text.setText(String.valueOf(list.get(2)));
                break;
        }
    }

    @Override public void getDefaultMessageDetailsSuccess(DefaultMessageDetailsResponse data) {
        pageHelper.showContent();
        // The loading state is replaced by content first, then the views are filled from the
        // response.
        showDetails(data);
    }

    @Override public void getDefaultMessageDetailsFailed(String errorMessage) {
        // A fixed network error string is shown rather than the presenter's errorMessage.
        pageHelper.showTips(getResources().
                getString(R.string.bbg_tlnphone_event_center_neterror),
                1);
    }

    public int getStringResId(String name) {
        // Looks up a string resource by name in this app's package; Android returns 0 when no
        // resource matches.
        return getResources().getIdentifier(name, "string", getPackageName());
    }
}
