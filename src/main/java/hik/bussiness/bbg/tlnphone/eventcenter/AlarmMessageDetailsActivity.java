/*
 * Shows one alarm event. The header is filled at once from the JSON in the intent extra
 * "alarmmessage_item", then the presenter is asked for the full event log, and its response
 * rebuilds the header and the linkage sections. Linkage JSON is split into playback cameras,
 * live-view cameras and capture picture URLs. Cameras are deduplicated through insertion-ordered
 * maps before they fill the lists behind the horizontal RecyclerViews, and capture pictures are
 * resolved one at a time, each presenter callback starting the next request. Tapping an item opens
 * a photo viewer or TlnPlayActivity with the tapped camera first, and the annotation popup submits
 * a remark whose result updates the header.
 */
package hik.bussiness.bbg.tlnphone.eventcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.AlarmMessageDetailsLinkageCaptureAdapter;
import hik.bussiness.bbg.tlnphone.adapter.AlarmMessageDetailsLinkageVideoAdapter;
import hik.bussiness.bbg.tlnphone.adapter.AlarmMessageItemViewPagerAdapter;
import hik.bussiness.bbg.tlnphone.base.BaseActivity;
import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.entity.LinkageCaptureUrl;
import hik.bussiness.bbg.tlnphone.helper.IStatusReloadCallBack;
import hik.bussiness.bbg.tlnphone.view.IGetAlarmDetailsView;
import hik.bussiness.bbg.tlnphone.widget.AlarmMessageListItemView;
import hik.bussiness.bbg.tlnphone.widget.LoadingDialog;
import hik.bussiness.bbg.tlnphone.widget.MessageDetailsAnnotionPopupview;
import hik.bussiness.bbg.tlnphone.widget.PhotoViewDialog;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogLinkage;
import hik.common.bbg.tlnphone_net.domain.EventLogSrc;
import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlarmDetailsPresenterImpl;
import unnamed.TimeFormatter;
import unnamed.DateStringUtils;
import unnamed.LinkageCameraInfo;
import unnamed.TlnpushLogger;

/**
 * Serves as the presenter's view: results arrive through getDataSuccess/getDataFailed,
 * remarkHandleSuccess/remarkHandleFailed and getImageGlideUrlSuccess/getImageGlideUrlFailed. The
 * activity itself listens for clicks on the annotation button and for item clicks from all three
 * adapters.
 */
public class AlarmMessageDetailsActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, IGetAlarmDetailsView {

    /**
     * Read from the "click_type" extra with a default of 0. onNewIntent forces it to 2, which
     * makes initData delay the detail request by one second.
     */
    private int clickType;
    /**
     * JSON of the event list item. initData parses it into EventDetailResponse.EventDetailList, so
     * it must hold a valid item object before initData runs.
     */
    private String alarmItemJson;

    private TextView ruleNameView;
    private TextView handleStatusView;
    private TextView levelView;
    private TextView statusView;
    private TextView timeView;

    /**
     * First child of the window's content view, used only as the anchor when the annotation popup
     * is shown at the bottom.
     */
    private View contentView;

    private TextView captureNumView;
    private TextView videoNumView;
    private TextView onlineNumView;

    private LinearLayout captureLayout;
    private LinearLayout videoLayout;
    private LinearLayout onlineLayout;

    private ImageView annotationButton;

    private TextView remarkView;

    private MessageDetailsAnnotionPopupview annotationPopup;
    private LoadingDialog loadingDialog;
    private PhotoViewDialog photoViewDialog;

    //*********联动信息****************
    // 监控点抓拍
    private List<LinkageCaptureUrl> captureUrls = new ArrayList<>();
    /**
     * Index into captureUrls of the capture whose address request is in flight. loadCurrentCapture
     * sets it to 0 and onCaptureLoaded advances it by one per result.
     */
    private int captureIndex;
    /**
     * Linkage types are compared with each EventLogLinkage's type in showEventDetail. This one
     * routes the linkage's items into captureUrls.
     */
    private final String captureLinkageType = "monitorPointCapture";
    // 录像
    private final String recordVideoLinkageType = "recordEventVideo";
    /**
     * This value and recordVideoLinkageType both feed playbackMap, so record and playback linkages
     * end up in one list.
     */
    private final String playbackLinkageType = "popUpPlayBackOnClient";
    /**
     * Routes a linkage's cameras into liveViewMap and then the live-view list.
     */
    private final String liveViewLinkageType = "popUpLiveViewOnClient";
    // 图片list
    private CopyOnWriteArrayList<String> capturePics = new CopyOnWriteArrayList<>();
    private RecyclerView videoRecyclerView;
    private RecyclerView onlineRecyclerView;
    private RecyclerView captureRecyclerView;
    /**
     * Two instances of the same adapter class. onItemClick tells them apart by the mode set in
     * initView: 0 for playback, 1 for live view.
     */
    private AlarmMessageDetailsLinkageVideoAdapter videoAdapter;
    private AlarmMessageDetailsLinkageVideoAdapter liveViewAdapter;
    private AlarmMessageDetailsLinkageCaptureAdapter captureAdapter;

    /**
     * These lists back the adapters created in initView, so they are cleared and refilled in place
     * and never replaced.
     */
    private List<LinkageCameraInfo> videoList = new ArrayList<>();
    private List<LinkageCameraInfo> liveViewList = new ArrayList<>();

    // 去掉重复的视频数据
    private Map<String, LinkageCameraInfo> playbackMap = new LinkedHashMap<>();
    /**
     * As LinkedHashMaps, these keep cameras in the order they first appear in the linkage data.
     */
    private Map<String, LinkageCameraInfo> liveViewMap = new LinkedHashMap<>();
    /**
     * Event start in epoch milliseconds, shifted back 15 seconds. It is used as the playback start
     * for every camera in the playback list.
     */
    private long startTimeMillis;
    private ViewPager viewPager;
    private AlarmMessageItemViewPagerAdapter pagerAdapter;
    /**
     * Start time and id come from the intent JSON. Together they identify the event in both the
     * detail request and the remark request.
     */
    private String startTime;
    private String eventId;

    @Override
    public int getLayoutId() {
        return R.layout.bbg_tlnphone_event_center_alarmmessage_details;
    }

    @Override
    public IBasePresenter createPresenter() {
        return createAlarmDetailsPresenter();
    }

    /**
     * Factory for the presenter. Every other method casts presenter back to
     * AlarmDetailsPresenterImpl, so an override must return that class or a subclass.
     */
    protected AlarmDetailsPresenterImpl createAlarmDetailsPresenter() {
        return new AlarmDetailsPresenterImpl();
    }

    /**
     * Looks up the views and gives each RecyclerView a horizontal LinearLayoutManager. It then
     * binds the three adapters to their backing lists, with this activity as the item click
     * listener.
     */
    @Override
    public void initView() {
        clickType = getIntent().getIntExtra("click_type", 0);
        alarmItemJson = getIntent().getStringExtra("alarmmessage_item");

        setTitleText(getResources().getString(R.string.bbg_tlnphone_event_center_alarmmessagedetails));

        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        handleStatusView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_isHandle);
        annotationButton = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_annotation);
        remarkView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_remark);
        annotationButton.setOnClickListener(this);

        ruleNameView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_title);
        levelView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_level);
        statusView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_status);
        timeView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_time);
        viewPager = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_viewpager);
        // Placeholder adapter; bindEventInfo replaces it with one that holds the event source
        // views.
        pagerAdapter = new AlarmMessageItemViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        captureNumView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_capture_num);
        videoNumView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_video_num);
        onlineNumView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_linkonline_num);

        // 抓拍
        captureRecyclerView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_capture_recyclerview);
        videoRecyclerView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_video_recyclerview);
        onlineRecyclerView = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_linkonline_recyclerview);

        captureLayout = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_capture_ll);
        videoLayout = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_video_ll);
        onlineLayout = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_online_ll);


        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(this);
        videoLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        videoRecyclerView.setLayoutManager(videoLayoutManager);

        LinearLayoutManager onlineLayoutManager = new LinearLayoutManager(this);
        onlineLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        onlineRecyclerView.setLayoutManager(onlineLayoutManager);

        LinearLayoutManager captureLayoutManager = new LinearLayoutManager(this);
        captureLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        captureRecyclerView.setLayoutManager(captureLayoutManager);

        videoAdapter = new AlarmMessageDetailsLinkageVideoAdapter(R.layout.bbg_tlnphone_event_center_alarmmessage_details_item_recyclerview,
                videoList);
        // Mode 0 marks this adapter as the playback one. onItemClick reads the mode back to choose
        // between playback and live view.
        videoAdapter.setVideoTypeMode(0);

        liveViewAdapter = new AlarmMessageDetailsLinkageVideoAdapter(R.layout.bbg_tlnphone_event_center_alarmmessage_details_item_recyclerview, liveViewList);
        liveViewAdapter.setVideoTypeMode(1);

        captureAdapter = new AlarmMessageDetailsLinkageCaptureAdapter(R.layout.bbg_tlnphone_event_center_alarmmessage_details_item_recyclerview,
                capturePics);

        videoRecyclerView.setAdapter(videoAdapter);
        onlineRecyclerView.setAdapter(liveViewAdapter);
        captureRecyclerView.setAdapter(captureAdapter);

        captureAdapter.setOnItemClickListener(this);
        videoAdapter.setOnItemClickListener(this);
        liveViewAdapter.setOnItemClickListener(this);
    }

    /**
     * Reuses this instance for another alarm: it swaps in the new item JSON, marks the entry as
     * clickType 2 and reruns initData. That rebinds the header and requests details again after a
     * one-second delay.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        alarmItemJson = intent.getStringExtra("alarmmessage_item");
        clickType = 2;
        initData();
    }

    @Override
    public void initData() {

        EventDetailResponse.EventDetailList detailResponse = new Gson().fromJson(alarmItemJson, EventDetailResponse.EventDetailList.class);

        this.startTime = detailResponse.getStartTime();
        this.eventId = detailResponse.getId();

        // Copies the list item's fields into a detail response so the header can be bound before
        // the network answer arrives. The list item carries no linkage data, so only bindEventInfo
        // is run here.
        final EventLogDetailResponse response = new EventLogDetailResponse();
        response.setEndTime(detailResponse.getEndTime());
        response.setEventLevel(detailResponse.getEventLevel());
        response.setEventLevelColor(detailResponse.getEventLevelColor());
        response.setEventLevelValue(detailResponse.getEventLevelValue());
        response.setEventRuleId(detailResponse.getEventRuleId());
        response.setHandleStatus(detailResponse.getHandleStatus());
        response.setId(detailResponse.getId());
        response.setRemark(detailResponse.getRemark());
        response.setRuleName(detailResponse.getRuleName());
        response.setStartTime(detailResponse.getStartTime());
        response.setEventLogSrcList(detailResponse.getEventLogSrcList());
        bindEventInfo(response);

        ((AlarmDetailsPresenterImpl) presenter).setView(this);
        pageHelper.showLoading();
        // When the activity is reached through onNewIntent, the request waits one second on a
        // Handler bound to the current (main) thread. Otherwise it is sent at once.
        if (clickType == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAlarmDetails();
                }
            }, 1000L);
        } else {
            requestAlarmDetails();
        }
        // Retry from the error page repeats the same request using the current startTime and
        // eventId.
        pageHelper.setReloadCallBack(new IStatusReloadCallBack() {
            @Override
            public void reloadClick() {
                requestAlarmDetails();
            }
        });
    }

    /**
     * Reads startTime and eventId when it runs, not when it was scheduled. A delayed request
     * queued before another onNewIntent therefore asks for the newer event.
     */
    private void requestAlarmDetails() {
        ((AlarmDetailsPresenterImpl) presenter).getAlarmDetails(UserInfo.getInstance().getUserIndexCode(), startTime, eventId);
    }


    /**
     * Only the annotation button is handled here. The popup is created once and reused, is
     * prefilled with the current remark when there is one, and gets a fresh commit callback each
     * time it is shown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bbg_tlnphone_event_center_alarmmessage_details_annotation) {
            if (annotationPopup == null) {
                annotationPopup = new MessageDetailsAnnotionPopupview(this);
            }
            if (remarkView.getText().length() > 0) {
                annotationPopup.setContent(remarkView.getText().toString());
            }
            annotationPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            annotationPopup.setOnCommitCallBack(new MessageDetailsAnnotionPopupview.CommitCallBack() {
                @Override
                public void commitClick(String content) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(AlarmMessageDetailsActivity.this);
                    }
                    // The loading dialog stays up until remarkHandleSuccess or remarkHandleFailed
                    // dismisses it. The remark is sent with the fixed value "1" together with the
                    // event's startTime and eventId.
                    loadingDialog.show();
                    ((AlarmDetailsPresenterImpl) presenter).remarkHandle(content, "1", startTime, eventId);
                }
            });
        }
    }

    /**
     * A capture tap opens the photo dialog at the tapped picture. A camera tap converts the whole
     * camera list to the player's type and starts TlnPlayActivity with the tapped camera moved to
     * the front.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof AlarmMessageDetailsLinkageCaptureAdapter) {
            photoViewDialog = new PhotoViewDialog(this);
            photoViewDialog.setDatas(((AlarmMessageDetailsLinkageCaptureAdapter) adapter).getData());
            photoViewDialog.setCurrentIndex(position);
            photoViewDialog.show();
        } else if (adapter instanceof AlarmMessageDetailsLinkageVideoAdapter) {
            AlarmMessageDetailsLinkageVideoAdapter detailsLinkageVideoAdapter =
                    (AlarmMessageDetailsLinkageVideoAdapter) adapter;
            // Mode 0 is the playback adapter. Its camera list is built from videoList, which is
            // the same list that adapter displays, so positions match.
            if (detailsLinkageVideoAdapter.getVideoTypeMode() == 0) {

                ArrayList<PlaybackCameraInfo> cameraList = new ArrayList<>();
                PlaybackCameraInfo cameraInfo;
                LinkageCameraInfo linkageCameraInfo;
                final int size = videoList.size();
                for (int i = 0; i < size; i++) {
                    linkageCameraInfo = videoList.get(i);
                    cameraInfo = new PlaybackCameraInfo();
                    cameraInfo.setCameraIndexCode(linkageCameraInfo.getCameraIndexCode());
                    cameraInfo.setDeviceIndexCode(linkageCameraInfo.getDeviceIndexCode());
                    // Channel numbers arrive as strings. A non-numeric value makes parseInt throw
                    // NumberFormatException, and no player is started.
                    cameraInfo.setChannelNo(Integer.parseInt(linkageCameraInfo.getChannelNo()));
                    String playType = "0";
                    // A playback type of -1 is sent as "0"; any other value is sent as its decimal
                    // string, so 2 becomes "2".
                    if (linkageCameraInfo.getPlaybackType() == -1) {
                        playType = "0";
                    } else {
                        playType = linkageCameraInfo.getPlaybackType() + "";
                    }
                    cameraInfo.setPlaybackType(playType);
                    // Every camera starts playback at the same moment: the event start minus 15
                    // seconds, as computed in showEventDetail.
                    cameraInfo.setDayStart(startTimeMillis);
                    cameraInfo.setCameraName(linkageCameraInfo.getCameraName());
                    cameraInfo.setDeviceIdType("deviceUuid");
                    cameraInfo.setTransferProtocol(linkageCameraInfo.getTransferProtocol());
                    cameraList.add(cameraInfo);
                }

                // 把当前选择的播放调整到最前面
                cameraList.add(0, cameraList.remove(position));
                // With cameras [A, B, C] and a tap at position 2, the list handed to the player is
                // [C, A, B]; the other cameras keep their relative order.
                TlnPlayActivity.startPlaybackPlay(this, cameraList);

            } else {
                // Live view uses the adapter's own data, with stream type 1 and the camera index
                // code reused as the resource index code.
                ArrayList<CameraInfo> cameraList = new ArrayList<>();
                CameraInfo cameraInfo;
                LinkageCameraInfo linkageCameraInfo;
                final List<LinkageCameraInfo> data = detailsLinkageVideoAdapter.getData();
                final int size = data.size();
                for (int i = 0; i < size; i++) {
                    linkageCameraInfo = data.get(i);
                    cameraInfo = new CameraInfo();
                    cameraInfo.setCameraIndexCode(linkageCameraInfo.getCameraIndexCode());
                    cameraInfo.setCameraName(linkageCameraInfo.getCameraName());
                    cameraInfo.setChannelNo(Integer.parseInt(linkageCameraInfo.getChannelNo()));
                    cameraInfo.setStreamType(1);
                    cameraInfo.setDeviceIndexCode(linkageCameraInfo.getDeviceIndexCode());
                    cameraInfo.setResourceIndexCode(linkageCameraInfo.getCameraIndexCode());
                    cameraInfo.setTransferProtocol(linkageCameraInfo.getTransferProtocol());
                    cameraInfo.setDeviceIdType("deviceUuid");
                    cameraList.add(cameraInfo);
                }

                // 把当前选择的播放调整到最前面
                cameraList.add(0, cameraList.remove(position));
                TlnPlayActivity.startCameraPlay(this, cameraList);
            }
        }
    }

    /**
     * Called by both initData and showEventDetail, so the second call overwrites the first. Fields
     * that are null, such as level color or level value, are skipped, and the earlier binding's
     * value for them stays on screen.
     */
    private void bindEventInfo(final EventLogDetailResponse response) {

        ruleNameView.setText(response.getRuleName());

        // Only status 1 counts as handled. Any other value, including 0, shows the unhandled text
        // in red.
        if (response.getHandleStatus() == 1) {
            handleStatusView.setText(getString(R.string.bbg_tlnphone_event_center_isHandle));
            handleStatusView.setTextColor(getResources().getColor(R.color.bbg_tlnphone_event_center_gray_text));
        } else {
            handleStatusView.setText(getString(R.string.bbg_tlnphone_event_center_nothandle));
            handleStatusView.setTextColor(getResources().getColor(R.color.bbg_tlnphone_event_center_red));
        }

        if (response.getEventLevelColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as a color without a leading #.
            levelView.setBackgroundColor(Color.parseColor(response.getEventLevelColor()));
        }

        if (response.getEventLevelValue() != null) {
            levelView.setText(response.getEventLevelValue()
                    + getResources().getString(R.string.bbg_tlnphone_event_center_alarmmessage_list_level));
        }

        timeView.setText(TimeFormatter.formatTime(this, response.getStartTime(), null, UserInfo.getInstance().isTimeDiffSwitchOn()));

        // An event with an end time shows as stopped; one without an end time shows as still
        // underway.
        if (response.getEndTime() != null) {
            statusView.setText(getString(R.string.bbg_tlnphone_event_center_alarmmessage_stopped));
        } else {
            statusView.setText(getString(R.string.bbg_tlnphone_event_center_alarmmessage_underway));
        }

        if (response.getEventLogSrcList() != null) {
            final List<EventLogSrc> eventLogSrcList = response.getEventLogSrcList();

            List<AlarmMessageListItemView> viewList = new ArrayList<>();
            JSONObject eventtypeObj = null;
            try {
                // The eventtype string resource holds a JSON object that maps event type codes to
                // display names. It is consulted only for sources without a type name.
                eventtypeObj = new JSONObject(getString(R.string.eventtype));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < eventLogSrcList.size(); i++) {
                AlarmMessageListItemView itemView = new AlarmMessageListItemView(this, true);

                if (eventLogSrcList.get(i).getEventTypeName() == null) {
                    try {
                        // The type code is turned into a string key. JSONObject.get throws
                        // JSONException when the key is absent, and the item's type is then left
                        // unset.
                        Object obj = eventtypeObj.get(eventLogSrcList.get(i).getEventType() + "");
                        if (obj != null) {
                            itemView.setType(obj + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    itemView.setType(eventLogSrcList.get(i).getEventTypeName() + "");
                }

                if (!TextUtils.isEmpty(eventLogSrcList.get(i).getResName())) {
                    itemView.setSource(eventLogSrcList.get(i).getResName());
                }

                if (!TextUtils.isEmpty(eventLogSrcList.get(i).getRegionName())) {
                    itemView.setLocation(eventLogSrcList.get(i).getRegionName());
                } else {
                    itemView.setLocation(getString(R.string.bbg_tlnphone_event_center_unknown));
                }
                // Positions are 1-based: the second of three sources is shown as 2 of 3.
                itemView.setIndex(i + 1, eventLogSrcList.size());
                viewList.add(itemView);
            }
            // A new adapter replaces the previous one on every bind, so the pager shows only this
            // source list.
            AlarmMessageItemViewPagerAdapter adapter = new AlarmMessageItemViewPagerAdapter();
            adapter.setItemViews(viewList);
            viewPager.setAdapter(adapter);

            (viewList.isEmpty() ? viewPager : viewList.get(0)).post(new Runnable() {
                @Override
                public void run() {
                    // The resize is deferred through post so it runs later on the main thread. The
                    // post targets the first item view, or the pager itself when there are no
                    // items.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Sets the pager's height to the height of the first child of its
                                // first page, so the pager fits that content. Any failure, such as
                                // no page being attached yet, is caught and logged and the height
                                // is left unchanged.
                                final int childCount = ((LinearLayout) viewPager.getChildAt(0)).getChildAt(0).getHeight();
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, childCount);
                                viewPager.setLayoutParams(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
        }

    }


    /**
     * The payload is cast to EventLogDetailResponse, so the presenter must deliver that type.
     */
    @Override
    public void getDataSuccess(Object data) {

        showEventDetail((EventLogDetailResponse) data);
    }

    /**
     * Rebuilds the screen from the server response. Earlier linkage data is cleared first so that
     * a reload or a new event never mixes with the previous one.
     */
    public void showEventDetail(EventLogDetailResponse response) {

        captureUrls.clear();
        videoList.clear();
        liveViewList.clear();
        playbackMap.clear();
        liveViewMap.clear();

        pageHelper.showContent();

        // The start time has its time-zone part removed and is parsed with the "yyyy-MM-dd
        // HH:mm:ss" pattern, then moved back 15,000 ms. An event at 10:00:00 gives a playback
        // start of 09:59:45.
        this.startTimeMillis = DateStringUtils.dataToStamp(DateStringUtils.removeTZData(response.getStartTime()), "yyyy-MM-dd HH:mm:ss");
        // 回放需要前移
        startTimeMillis = startTimeMillis - 15 * 1000;
        // An empty or null remark hides the remark row.
        if (TextUtils.isEmpty(response.getRemark())) {
            remarkView.setText("");
            remarkView.setVisibility(View.GONE);
        } else {
            remarkView.setText(response.getRemark());
            remarkView.setVisibility(View.VISIBLE);
        }

        bindEventInfo(response);

        JsonArray array;
        Gson gson = new Gson();
        // 解析信息
        try {
            // Each linkage value must be a JSON array. A value that fails to parse is logged and
            // skipped, and the other linkages are still read.
            for (int i = 0; i < response.getEventLogLinkageList().size(); i++) {
                EventLogLinkage linkage = response.getEventLogLinkageList().get(i);

                try {
                    JsonParser jsonParser = new JsonParser();
                    array = jsonParser.parse(linkage.getLinkageValue()).getAsJsonArray();
                } catch (Exception e) {
                    TlnpushLogger.error("AlarmMessageDetailsActivity", e.toString());
                    continue;
                }

                if (DateStringUtils.isSameString(recordVideoLinkageType, linkage.getLinkageType())
                        || DateStringUtils.isSameString(playbackLinkageType, linkage.getLinkageType())) {
                    for (JsonElement item : array) {
                        LinkageCameraInfo capture = gson.fromJson(item, LinkageCameraInfo.class);
                        // The key is the camera index code joined with the playback type: "cam1"
                        // with type 0 gives "cam10". The same camera with another playback type
                        // stays a separate entry, and a repeated key takes the later value while
                        // keeping its first position.
                        playbackMap.put(capture.getCameraIndexCode() + capture.getPlaybackType(), capture);
                    }

                } else if (DateStringUtils.isSameString(liveViewLinkageType, linkage.getLinkageType())) {
                    for (JsonElement item : array) {
                        LinkageCameraInfo capture = gson.fromJson(item, LinkageCameraInfo.class);
                        // Live-view cameras use the same key scheme as playback cameras.
                        liveViewMap.put(capture.getCameraIndexCode() + capture.getPlaybackType(), capture);
                    }
                } else if (DateStringUtils.isSameString(captureLinkageType, linkage.getLinkageType())) {
                    for (JsonElement item : array) {
                        LinkageCameraInfo capture = gson.fromJson(item, LinkageCameraInfo.class);
                        LinkageCaptureUrl lu;
                        // Each picture URL of a capture item becomes its own entry, tagged with
                        // that item's service index code. An item with three URLs adds three
                        // entries.
                        for (int j = 0; j < capture.getPicUrls().size(); j++) {
                            lu = new LinkageCaptureUrl();
                            lu.setUrl(capture.getPicUrls().get(j));
                            lu.setServiceIndexCode(capture.getServiceIndexCode());
                            captureUrls.add(lu);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // This outer catch stops parsing at the first unexpected error, such as a missing
            // linkage list, and keeps whatever was collected before it.
            TlnpushLogger.error("AlarmMessageDetailsActivity", e.toString());
        }

        // Map values come out in first-insertion order, so list order follows the order in the
        // linkage data.
        if (playbackMap.size() > 0) {
            videoList.addAll(playbackMap.values());
        }

        if (liveViewMap.size() > 0) {
            liveViewList.addAll(liveViewMap.values());
        }

        // A section is shown only when it has at least one camera; the count text uses the same
        // format string for playback and live view.
        if (videoList.size() > 0) {
            videoNumView.setText(getString(R.string.bbg_tlnphone_event_center_total_video_num, videoList.size()));
            videoLayout.setVisibility(View.VISIBLE);

        } else {
            videoLayout.setVisibility(View.GONE);
        }

        if (liveViewList.size() > 0) {
            onlineNumView.setText(getString(R.string.bbg_tlnphone_event_center_total_video_num, liveViewList.size()));
            onlineLayout.setVisibility(View.VISIBLE);
        } else {
            onlineLayout.setVisibility(View.GONE);
        }
        // 获取监控点抓拍
        loadCurrentCapture();
    }

    /**
     * Shows the network error page; its reload action runs the callback set in initData.
     */
    @Override
    public void getDataFailed(String message) {
        pageHelper.showTips(getString(R.string.bbg_tlnphone_event_center_neterror), 1, R.mipmap.bbg_tlnphone_event_center_error);
    }

    /**
     * Restarts the capture chain from the first URL. Clearing capturePics first keeps pictures
     * from an earlier response out of the new list; with no URLs the section is hidden and no
     * request is made.
     */
    private void loadCurrentCapture() {
        captureIndex = 0;
        capturePics.clear();
        captureAdapter.notifyDataSetChanged();
        if (captureUrls.size() <= 0) {
            captureLayout.setVisibility(View.GONE);
            return;
        }
        loadCaptureImage(UserInfo.getInstance().getUserIndexCode(),
                captureUrls.get(captureIndex).getUrl(),
                captureUrls.get(captureIndex).getServiceIndexCode());
    }

    /**
     * The capture URL is passed as the id argument. The resolved address, or an error, comes back
     * in getImageGlideUrlSuccess or getImageGlideUrlFailed.
     */
    private void loadCaptureImage(String userIndexCode, String id, String indexCode) {
        ((AlarmDetailsPresenterImpl) presenter).getImageGlideUrl(userIndexCode, id, indexCode);
    }

    /**
     * Receives either a resolved picture address or a failure message and appends it. The count
     * text and the adapter are updated before the next request is sent.
     */
    private void onCaptureLoaded(String url) {
        capturePics.add(url);

        if (capturePics.size() > 0) {
            captureNumView.setText(getString(R.string.bbg_tlnphone_event_center_total_pic_num, capturePics.size()));
            captureLayout.setVisibility(View.VISIBLE);
        } else {
            captureLayout.setVisibility(View.GONE);
        }
        captureAdapter.notifyDataSetChanged();
        // Captures load one at a time. Each result, success or failure, triggers the request for
        // the next URL, so capturePics keeps the order of captureUrls. The chain stops once
        // captureIndex reaches the last index; captureIndex only grows until loadCurrentCapture resets it.
        if (captureIndex != captureUrls.size() - 1 && captureUrls.size() > 0) {
            captureIndex++;
            loadCaptureImage(UserInfo.getInstance().getUserIndexCode(),
                    captureUrls.get(captureIndex).getUrl(),
                    captureUrls.get(captureIndex).getServiceIndexCode());
        }
    }

    /**
     * Updates the screen only if the annotation popup exists, which is true once the annotation
     * button has been tapped. It then shows the saved remark, marks the event handled and returns
     * RESULT_OK to the caller. The loading dialog is dismissed either way.
     */
    @Override
    public void remarkHandleSuccess(HandleRemarkResponse data) {

        if (annotationPopup != null) {
            annotationPopup.dismiss();

            remarkView.setText(data.getRemark());
            remarkView.setVisibility(View.VISIBLE);

            handleStatusView.setText(getString(R.string.bbg_tlnphone_event_center_isHandle));
            handleStatusView.setTextColor(getResources().getColor(R.color.bbg_tlnphone_event_center_gray_text));

            setResult(RESULT_OK);
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Shows the presenter's message and leaves the popup open, so the remark can be sent again.
     */
    @Override
    public void remarkHandleFailed(String message) {
        showToast(message);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Passes the resolved address into the capture chain.
     */
    @Override
    public void getImageGlideUrlSuccess(String data) {
        TlnpushLogger.debug("getImageGlideUrlSuccess", data);
        onCaptureLoaded(data);
    }

    /**
     * A failure still advances the chain: the error message is passed on in place of an address,
     * so the remaining captures are still requested.
     */
    @Override
    public void getImageGlideUrlFailed(String errorMsg) {
        onCaptureLoaded(errorMsg);
    }

    /**
     * After the base teardown, clears the references to the loading dialog, the annotation popup
     * and the photo dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog = null;
        }
        if (annotationPopup != null) {
            annotationPopup = null;
        }
        if (photoViewDialog != null) {
            photoViewDialog = null;
        }
    }
}
