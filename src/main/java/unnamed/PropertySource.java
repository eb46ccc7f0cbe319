/*
 * Exposes property-side server calls as Singles. Each public method looks up the PropertyApi and
 * maps it through a helper. The helper runs the call synchronously with execute and wraps the raw
 * response with ApiResponse2.fromResponse. The blocking request therefore runs on whatever
 * scheduler the subscriber uses. Every call except checkRemind also sends the current user id.
 */
package unnamed;

import android.text.TextUtils;

import hik.business.bbg.pcphone.data.api.PropertyApi;
import hik.business.bbg.pcphone.data.bean.CareDetailBean;
import hik.business.bbg.pcphone.data.bean.CareListBean;
import hik.business.bbg.pcphone.data.bean.CheckParam;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.pcphone.data.bean.PropertyRemindDetailBean;
import hik.business.bbg.pcphone.data.bean.PropertyRemindListBean;
import hik.business.bbg.publicbiz.model.BBGSource;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

@BBGSource.Config(componentId = "cpcs", serverType = "cpcsweb")
public class PropertySource extends BBGSource<PropertyApi> {

    public Single<ApiResponse2<PageBean<CareListBean>>> getCareList(int startSize, int pageSize, String searchValue) {
        Map<String, Object> map = new HashMap<>();
        // The server's userId field gets the user id that the other calls send as appKey.
        map.put("userId", getUserId());
        map.put("startSize", startSize);
        map.put("pageSize", pageSize);
        // The name filter is added only for non-empty search text; null or "" sends no nameValue.
        if (!TextUtils.isEmpty(searchValue)) {
            map.put("nameValue", searchValue);
        }
        // The map, including the user id, is built when getCareList is called. The other methods
        // read getUserId only when the request actually runs.
        return lookupApi().map(api -> requestCareList(map, api));
    }

    private static ApiResponse2 requestCareList(Map map, PropertyApi service) throws Exception {
        // execute blocks until the response arrives. Any exception it throws becomes the Single's
        // error through map.
        return ApiResponse2.fromResponse(service.getAllCareList(map).execute());
    }

    private ApiResponse2 requestCareDetail(String careId, PropertyApi service) throws Exception {
        // The user id and careId are sent as two separate arguments, both read when the request
        // runs.
        return ApiResponse2.fromResponse(service.getCareDetailInfo(getUserId(),careId).execute());
    }

    public Single<ApiResponse2<CareDetailBean>> getCareDetail(String careId) {
        return lookupApi().map(api -> requestCareDetail(careId, api));
    }

    private ApiResponse2 requestRemindList(int startSize, int pageSize, PropertyApi service) throws Exception {
        // The user id is read at request time; startSize and pageSize are fixed when getRemindList
        // is called.
        return ApiResponse2.fromResponse(service.getRemindList(getUserId(),startSize, pageSize).execute());
    }

    public Single<ApiResponse2<PageBean<PropertyRemindListBean>>> getRemindList(int startSize, int pageSize) {
        return lookupApi().map(api -> requestRemindList(startSize, pageSize, api));
    }

    private ApiResponse2 requestRemindDetail(String remindId, PropertyApi service) throws Exception {
        return ApiResponse2.fromResponse(service.getRemindDetail(getUserId(),remindId).execute());
    }

    public Single<ApiResponse2<PropertyRemindDetailBean>> getRemindDetail(String remindId) {
        return lookupApi().map(api -> requestRemindDetail(remindId, api));
    }

    private static ApiResponse2 requestCheckRemind(CheckParam checkParam, PropertyApi service) throws Exception {
        // Only the CheckParam is sent here; no user id is added.
        return ApiResponse2.fromResponse(service.checkRemind(checkParam).execute());
    }

    public Single<ApiResponse2<String>> checkRemind(CheckParam checkParam) {
        return lookupApi().map(api -> requestCheckRemind(checkParam, api));
    }

    private ApiResponse2 requestUnuWarnStatus(PropertyApi service) throws Exception {
        return ApiResponse2.fromResponse(service.getUnuWarnStatus(getUserId()).execute());
    }

    public Single<ApiResponse2<String>> getUnuWarnStatus() {
        return lookupApi().map(api -> requestUnuWarnStatus(api));
    }

    private ApiResponse2 requestOnOrOffUnu(int onOrOff, PropertyApi service) throws Exception {
        // onOrOff is forwarded as given, together with the user id read at request time.
        return ApiResponse2.fromResponse(service.onOrOffUnuInfoSend(onOrOff, getUserId()).execute());
    }

    public Single<ApiResponse2<String>> onOrOffUnu(int onOrOff) {
        return lookupApi().map(api -> requestOnOrOffUnu(onOrOff, api));
    }
}
