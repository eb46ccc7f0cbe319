package hik.bussiness.bbg.tlnphone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hik.business.bbg.appportal.entry.HomeLoadListener;
import hik.business.bbg.appportal.entry.IAppportalEntry;
import hik.business.bbg.appportal.entry.TimeDiffSwitchListener;
import hik.business.bbg.hipublic.other.Navigator;
import hik.bussiness.bbg.tlnphone.eventcenter.DefaultMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.DefaultTodoDetailsActivity;
import hik.bussiness.bbg.tlnphone.helper.ConfigHelper;
import hik.bussiness.bbg.tlnphone.helper.NewMessageTipsHelper;
import hik.bussiness.bbg.tlnphone.presenter.GetMessageNotReadAndTodoListPresenter;
import hik.bussiness.bbg.tlnphone.push.entry.IThphonePushProvide;
import hik.bussiness.bbg.tlnphone.utils.TimeDiffSwitchUtils;
import hik.common.bbg.tlnphone_net.domain.ConfigResponse;
import hik.common.bbg.tlnphone_net.domain.NotReadAndTodoListCountResponse;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewAction;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiItemViewManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.isms.player.ISMSPlayerLib;

import java.util.List;
import java.util.Map;

import unnamed.TokenInterceptor;
import unnamed.UrlRewriteInterceptor;
import unnamed.MenuActionImpl;
import unnamed.NotReadAndTodoListPresenterImpl;
import unnamed.AppPortalNotifier;
import unnamed.HttpClientManager;
import unnamed.HttpClientConfig;
import unnamed.EventCenterApi;
import unnamed.TodoMessageApi;
import unnamed.TlnpushLogger;
import unnamed.ServiceManager;

@HiModuleAnnotation(
        menuImage = {"bbg_tlnphone_event_center_menu_wait_done","bbg_tlnphone_event_center_menu_message"},
        menuKey = {"tlnphone_todo_list","tlnphone_message_center"},
        menuTabImage = {"bbg_tlnphone_event_center_menu_wait_done","bbg_tlnphone_event_center_menu_message"},
        moduleName = "tlnphone"
)
@HiApplicationDelegateAnnotation
public class TlnphoneApplicationDelegate implements TimeDiffSwitchListener, IHiApplicationDelegate {
    private static final String TAG = "TlnphoneApplicationDelegate";
    private static HomeLoadListener homeLoadListener;

    @Override
    public void onCreate() {
        ISMSPlayerLib.init(true);

        //添加菜单点击时间监听器接收相关通知
        HiMenuManager.getInstance().addMenuAction(new MenuActionImpl());

        //添加推送设置菜单项
        IThphonePushProvide provider =  HiModuleManager.getInstance().getNewObjectWithInterface(IThphonePushProvide.class);
        provider.addSettingView(new IThphonePushProvide.CallBack(){

            @Override
            public void addView(Object obj) {
                if(obj instanceof IHiItemViewAction){
                    HiItemViewManager.getInstance().addItemViewAction((IHiItemViewAction) obj);
                }
            }
        });
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void isTimeDiffSwitchOn(boolean onOff) {
        TlnpushLogger.debug(TAG,"夏令时开启状态" + onOff);
        if(TimeDiffSwitchUtils.getInstance().getCallbacks() != null){
            for(int i = 0; i < TimeDiffSwitchUtils.getInstance().getCallbacks().size(); i++){
                TimeDiffSwitchUtils.getInstance().getCallbacks().get(i).timeDidffSwitchCallBack();
            }
        }
    }

    @Override
    public void onTrimMemory(final int level) {

    }

    @Override
    public void enterForeground() {

    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void receiveRemoteNotification(boolean effectNow, Map<String, Object> remoteNotification) {
        String typeId = (String) remoteNotification.get("type_id");
        String result = (String) remoteNotification.get("result");
        initOkhttp();
        if ("1001000".equals(typeId) && "success".equals(result)) {
            clearCache();
            TlnpushLogger.debug(TAG,"用户登录成功");
            IAppportalEntry entry =  HiModuleManager.getInstance().getNewObjectWithInterface(IAppportalEntry.class);
            if(homeLoadListener == null){
                homeLoadListener = new HomeLoadListener(){

                    @Override
                    public void SyncLoadData() {
                        ServiceManager.getInstance().getTicket();
                        String userindexCode = HiCoreServerClient.getInstance().getAccountInfo().getUserIndexCode();
                        UserInfo.getInstance().setUserIndexCode(userindexCode);
                        initNetWork();
                    }

                };
            }
            entry.addHomeLoaderListener(homeLoadListener);
        } else if ("1001001".equals(typeId) && "success".equals(result)){
            clearCache();
        }

        if (remoteNotification.containsKey("jump_normalmessageId")) {
            String messageId = (String) remoteNotification.get("jump_normalmessageId");
            Navigator.of(HiFrameworkApplication.getInstance(), DefaultMessageDetailsActivity.class)
                    .withExtra("messageId", messageId)
                    .start();
        } else if (remoteNotification.containsKey("jump_todoId")) {
            String messageId = (String) remoteNotification.get("jump_todoId");
            Navigator.of(HiFrameworkApplication.getInstance(), DefaultTodoDetailsActivity.class)
                    .withExtra("messageId", messageId)
                    .start();
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        ServiceManager.getInstance().clearTokens();
        UserInfo.getInstance().clearInstance();
        UserInfo.getInstance().setTlncUrl("http://127.0.0.1/tlnc/");
        UserInfo.getInstance().setElsUrl("http://127.0.0.1/els/");
        EventCenterApi.getInstance().setBaseUrl("http://127.0.0.1/els/");
        TodoMessageApi.getInstance().setBaseUrl("http://127.0.0.1/tlnc/");
        ConfigHelper.getInstance().clearCallBacks();
        NewMessageTipsHelper.stringCache.clear();
    }

    private void initPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(HiFrameworkApplication.getInstance().getApplicationContext(),
                    Manifest.permission.ACCESS_NETWORK_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(HiFrameworkApplication.getInstance().getCurrentActivity(), new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
                        1
                );
            }
        }
    }

    /**
     * 读权限和写权限同时申请
     */
    private void initWriteAndReadPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(HiFrameworkApplication.getInstance().getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(HiFrameworkApplication.getInstance().getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(HiFrameworkApplication.getInstance().getCurrentActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        2
                );
            }
        }
    }

    private void initOkhttp() {
        HttpClientConfig config = new HttpClientConfig.HttpClientConfigBuilder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new UrlRewriteInterceptor())
                .connectTimeout(15)
                .readTimeout(30)
                .writeTimeout(30)
                .build();
        HttpClientManager.getInstance().setHttpClient(config);
    }

    private void initNetWork() {
        getMessageReadCount();
    }

    //获取消息/待办未读数
    private void getMessageReadCount() {
        NotReadAndTodoListPresenterImpl notReadAndTodoListPresenter = new NotReadAndTodoListPresenterImpl();
        notReadAndTodoListPresenter.onStart();
        notReadAndTodoListPresenter.getNotReadAndTodoList("", UserInfo.getInstance().getUserIndexCode(), new GetMessageNotReadAndTodoListPresenter.NotReadAndTodoListCallBack() {

            @Override
            public void success(NotReadAndTodoListCountResponse response) {
                UserInfo.getInstance().setTodoListCount(response.getTodoListCount());
                UserInfo.getInstance().setMessageNotReadCount(response.getMessageNotReadCount());
                if (response.getTodoListCount() > 0) {
                    if (response.getTodoListCount() > 99) {
                        AppPortalNotifier.sendMenuNotification("tlnphone_todo_list", "99+");
                    } else {
                        AppPortalNotifier.sendMenuNotification("tlnphone_todo_list", String.valueOf(response.getTodoListCount()));
                    }
                }

                if (response.getMessageNotReadCount() > 0) {
                    AppPortalNotifier.sendMenuNotification("tlnphone_message_center", "dot");
                }
                getConfig(notReadAndTodoListPresenter);
            }

            @Override
            public void failed(String errorMsg) {
                TlnpushLogger.error(TAG, "获取待办消息未读数失败" + errorMsg);
                getConfig(notReadAndTodoListPresenter);
            }
        });
    }

    private void getConfig(NotReadAndTodoListPresenterImpl notReadAndTodoListPresenter) {
        notReadAndTodoListPresenter.getConfig(new GetMessageNotReadAndTodoListPresenter.GetConfigCallBack() {
            @Override
            public void success(ConfigResponse response) {
                UserInfo.getInstance().setMessageDeleteFlag(response.isMessageDeleteFlag());
                UserInfo.getInstance().setTodoDeleteFlag(response.isTodoDeleteFlag());
                TlnpushLogger.debug(TAG,"获取是否删除配置" + ":message:" + response.isMessageDeleteFlag() + " todo:" + response.isTodoDeleteFlag());
                List<ConfigHelper.IGetConfigCallBack> callBacks = ConfigHelper.getInstance().getCallbacks();
                for(int i = 0; i< callBacks.size(); i++){
                    callBacks.get(i).getConfigCallBack();
                }
            }

            @Override
            public void failed(String errorMsg) {
                TlnpushLogger.error(TAG,"获取是否删除配置失败" + errorMsg);
            }
        });

    }
}
