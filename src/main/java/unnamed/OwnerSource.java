/*
 * Exposes owner-side server calls as Singles. Each public method first obtains the OwnerApi
 * instance and then flat-maps into a private helper. The helper calls the matching endpoint with
 * its arguments and appends the token, which is read only after the API instance has been emitted.
 * Nothing reaches the server until the returned Single is subscribed. Paged calls take a start
 * offset and a page size.
 */
package unnamed;

import hik.business.bbg.pcphone.data.api.OwnerApi;
import hik.business.bbg.pcphone.data.bean.CheckParam;
import hik.business.bbg.pcphone.data.bean.FamilyBean;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.pcphone.data.bean.PersonDetailInfo;
import hik.business.bbg.pcphone.data.bean.RemindBean;
import hik.business.bbg.pcphone.data.bean.RemindDetailInfo;
import hik.business.bbg.publicbiz.model.BBGSource;

import io.reactivex.Single;
import io.reactivex.SingleSource;

@BBGSource.Config(componentId = "cpcs", serverType = "cpcsweb")
public class OwnerSource extends BBGSource<OwnerApi> {

    /**
     * searchTerm, startSize and pageSize are forwarded unchanged, with the token as the last
     * argument.
     */
    private SingleSource requestRelationList(String searchTerm, int startSize, int pageSize, OwnerApi api) throws Exception {
        return api.getRelationList(searchTerm, startSize, pageSize, getToken());
    }

    public Single<ApiResponse2<PageBean<FamilyBean>>> getRelationList(String searchTerm, int startSize, int pageSize) {
        return instantiateApi().flatMap(api -> requestRelationList(searchTerm, startSize, pageSize, api));
    }

    private SingleSource requestPersonDetail(String personId, OwnerApi api) throws Exception {
        return api.getPersonDetailInfo(personId, getToken());
    }

    public Single<ApiResponse2<PersonDetailInfo>> getPersonDetail(String personId) {
        return instantiateApi().flatMap(api -> requestPersonDetail(personId, api));
    }

    /**
     * type and remindId are forwarded as given; no check on type is made here.
     */
    private SingleSource requestRemindDetail(String type, String remindId, OwnerApi api) throws Exception {
        return api.getRemindDetailInfo(type, remindId, getToken());
    }

    public Single<ApiResponse2<RemindDetailInfo>> getRemindDetail(String type, String remindId) {
        return instantiateApi().flatMap(api -> requestRemindDetail(type, remindId, api));
    }

    private SingleSource requestRemindList(String searchValue, int startSize, int pageSize, OwnerApi api) throws Exception {
        return api.getRemindList(searchValue, startSize, pageSize, getToken());
    }

    public Single<ApiResponse2<PageBean<RemindBean>>> getRemindList(String searchValue, int startSize, int pageSize) {
        return instantiateApi().flatMap(api -> requestRemindList(searchValue, startSize, pageSize, api));
    }

    /**
     * The CheckParam object is passed through as it is, with the token appended.
     */
    private SingleSource requestCheckRemind(CheckParam checkParam, OwnerApi api) throws Exception {
        return api.checkRemind(checkParam, getToken());
    }

    public Single<ApiResponse2<String>> checkRemind(CheckParam checkParam) {
        return instantiateApi().flatMap(api -> requestCheckRemind(checkParam, api));
    }

    /**
     * open, userId and careid are forwarded exactly as given; this class places no range check on
     * open.
     */
    private SingleSource requestOnCare(int open, String userId, String careid, OwnerApi api) throws Exception {
        return api.onCare(open, userId, careid, getToken());
    }

    public Single<ApiResponse2<String>> onCare(int open, String userId, String careid) {
        return instantiateApi().flatMap(api -> requestOnCare(open, userId, careid, api));
    }
}
