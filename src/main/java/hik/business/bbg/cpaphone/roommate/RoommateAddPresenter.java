/*
 * Checks a `RoomRequest` in a fixed order and stops at the first failure with `showMessage`. A
 * request that passes every check goes back to the view through `confirmAdd`, so the user confirms
 * before anything is sent. `saveRoommate` then sends it through `CommunityRepository` on an IO
 * thread and delivers the result on the main thread, bound to the presenter's lifecycle. The
 * outcome is reported under event code 8, the loading indicator is hidden, and the view is told of
 * success or error.
 */
package hik.business.bbg.cpaphone.roommate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.RoomRequest;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import java.util.HashMap;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.AuditTextUtils;
import unnamed.CommunityRepository;
import unnamed.ReportUtils;
import unnamed.ResultCallback;
import unnamed.RoomListApi;
import unnamed.RxSchedulers;
import unnamed.Validator;

public class RoommateAddPresenter extends RxPresenter<RoommateAddContract.IRoommateAddView> implements RoommateAddContract.IRoommateAddPresenter
{
    /**
     * One repository instance per presenter, used only by `saveRoommate`.
     */
    private final CommunityRepository roomApi = new CommunityRepository();

    public RoommateAddPresenter(Context context)
    {
        super(context);
    }

    public void validateAndSubmit(@NonNull RoomRequest request, int personType)
    {
        /*
            关联类型：-1 和 2 不能添加
            1 租客
            3 配偶
            4 子女
            5 父母
            6 朋友
            7 其他
         */

        if (request.getRoomCode() == null)
        {
            getView().showMessage("请先选择房屋");
            return;
        }

        if (request.getHouseHolder() == null)
        {
            // Fills in the householder when the room supplied none. This changes the passed
            // request itself, so the request later handed to `confirmAdd` and `saveRoommate`
            // carries it.
            request.setHouseHolder(RoomListApi.getPersonId());
        }

        // -1 is the activity's "not chosen" value, and 2 is never offered by its relation list.
        if (request.getReleatedType() == -1 || request.getReleatedType() == 2)
        {
            getView().showMessage(context.getString(R.string.bbg_cpaphone_related_type_unknown));
            return;
        }

        // Names need at least 2 characters. The activity's filter caps them at 10.
        if (TextUtils.isEmpty(request.getName()) || request.getName().length() < 2)
        {
            getView().showMessage(context.getString(R.string.bbg_cpaphone_hint_input_name));
            return;
        }

        if (request.getSex() != 1 && request.getSex() != 2)
        {
            getView().showMessage("请选择性别");
            return;
        }

        //租客
        if (request.getReleatedType() == 1)
        {
            try
            {
                // Runs only for tenants, using the dates the activity attached. Any exception
                // thrown stops submission and its message is shown as the error text.
                AuditTextUtils.checkDateRange(request.getCheckInTime(), request.getExpireTime(), true);
            }
            catch (Exception e)
            {
                getView().showMessage(e.getMessage());
                return;
            }
        }

        // 工号模型
        if (personType == 2)
        {
            if (TextUtils.isEmpty(request.getJobNo()))
            {
                getView().showMessage("请输入工号");
                return;
            }
        }
        // 身份证模型
        else if (personType == 3)
        {
            if (TextUtils.isEmpty(request.getCertificateNo()))
            {
                getView().showMessage("请输入身份证号");
                return;
            }
        }

        // 通用模型
        else
        {
            if (TextUtils.isEmpty(request.getMobile()))
            {
                getView().showMessage("请输入手机号");
                return;
            }
        }

        // 证件号需符合任一格式
        String certNo = request.getCertificateNo();
        // A certificate number is accepted if it fits either the ID card format or the
        // other-certificate format. This check runs whenever one was entered, even when the person
        // type does not require it.
        if (!TextUtils.isEmpty(certNo) &&
                !Validator.isIdCard(certNo) &&
                !Validator.isOtherCertificate(certNo))
        {
            getView().showMessage("证件号格式错误");
            return;
        }

        // Optional phone and job number fields are still format-checked whenever they are
        // non-empty.
        if (!TextUtils.isEmpty(request.getMobile()) && !Validator.isMobile(request.getMobile()))
        {
            getView().showMessage("手机号格式错误");
            return;
        }

        if (!TextUtils.isEmpty(request.getJobNo()) && !AuditTextUtils.isValidJobNo(request.getJobNo()))
        {
            getView().showMessage("工号格式错误");
            return;
        }

        // Reaching this point means every check passed, and saving waits for the user's
        // confirmation.
        getView().confirmAdd(request);
    }

    public void saveRoommate(@NonNull RoomRequest request)
    {
        int releatedType = request.getReleatedType();
        getView().showLoading("提交中...");
        HashMap<String, String> keys = new HashMap<>();
        // Detail text for the report: the relation name and the mobile number. An absent mobile is
        // concatenated as the text "null".
        keys.put("key_person_id", "关系：" + AuditTextUtils.getRelatedTypeName(releatedType) + "；手机：" + request.getMobile());

        roomApi.addRoommate(request)
                .compose(RxSchedulers.ioToMain())
                .compose(this.bindLifecycle())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<Boolean>()
                {
                    @Override
                    public void onSuccess(Boolean response)
                    {
                        // Success and failure are both reported under event 8, differing only in
                        // the boolean flag.
                        ReportUtils.report(8, true, keys);
                        getView().hideLoading();
                        getView().onAddSuccess();
                    }

                    @Override
                    public void onError(@NonNull ApiException exception)
                    {
                        ReportUtils.report(8, false, keys);
                        getView().hideLoading();
                        // The loading indicator is hidden first, then the server's message is
                        // passed to the view's error dialog.
                        getView().showAddError(exception.getMessage());
                    }
                }));
    }
}
