/*
 * Helpers for the visitor-appointment screens. They map gender and visit-status codes to resources
 * and badge styling, and convert between server and UI time strings. They also build a
 * time-limited access code through CardQrCodec, validate an appointment request, and turn server
 * error codes into text. The validation methods report the first failure through
 * ErrorHolder.setError and return false, so callers read ErrorHolder after a false result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.bean.AppointRequestV2;
import hik.business.bbg.vmphone.data.bean.VisitorInfoV2;
import hik.business.bbg.vmphone.data.enums.VisitorStatus;
import hik.business.bbg.vmphone.util.DatePattern;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class VisitorUtils {

    /**
     * Colors and strings resolve against the framework's application instance, so these helpers
     * need no Context argument but require that instance to exist.
     */
    private static Context getAppContext() {
        return HiFrameworkApplication.getInstance();
    }

    @DrawableRes
    public static int getGenderAvatarRes(int gender){
        // Only code 1 selects the boy drawable; 2, 0 and any unknown code all fall through to the
        // girl drawable.
        return 1 == gender ? R.drawable.bbg_vmphone_rect_boy : R.drawable.bbg_vmphone_rect_girl;
    }

    @IdRes
    public static int getGenderRadioId(int gender){
        // Same rule as getGenderAvatarRes: any code other than 1 selects the female radio button.
        return 1 == gender ? R.id.rb_male : R.id.rb_female;

    }

    public static void bindVisitStatus(@NonNull TextView viewTxt, int visitStatus) {
        String text;
        int textColor = Color.WHITE;
        int bgColor = Color.WHITE;
        switch (visitStatus) {
            case VisitorStatus.NORMAL:
            case VisitorStatus.LATE:
                text = "未来访";
                textColor = Color.parseColor("#F1673C");
                // Alpha 21 of 255 makes the background roughly an 8% tint of the text color. The
                // arrived branch below uses alpha 20 the same way.
                bgColor = Color.argb(21, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                break;
            case VisitorStatus.INVALID:
                text = "已过期";
                textColor = ContextCompat.getColor(getAppContext(), R.color.hui_neutral_40);
                bgColor = ContextCompat.getColor(getAppContext(), R.color.hui_neutral_4);
                break;
            case VisitorStatus.DUE_AND_LEAVE:
            case VisitorStatus.LEAVE:
            case VisitorStatus.DUE_NOT_LEAVE:
            case VisitorStatus.ARRIVED:
                text = "已来访";
                textColor = ContextCompat.getColor(getAppContext(), R.color.hui_brand);
                bgColor = Color.argb(20, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                break;
            default:
                text = null;
                break;
        }

        // The background is cast to GradientDrawable, so the TextView must carry a shape drawable
        // background, or this throws ClassCastException.
        if (text != null) {
            viewTxt.setVisibility(View.VISIBLE);
            viewTxt.setText(text);
            viewTxt.setTextColor(textColor);
            ((GradientDrawable) viewTxt.getBackground()).setColor(bgColor);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout when the status
            // code is unrecognized.
            viewTxt.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    public static String formatServerTime(String serverTime) {
        if (serverTime == null) {
            return "";
        }
        try {
            Date date = DatePattern.SERVER_FORMAT.parse(serverTime);
            return DatePattern.UI_FORMAT.format(date);
        } catch (ParseException e) {
            // When the string does not match SERVER_FORMAT, it is cut to its first 16 characters
            // and T becomes a space. For example, yyyy-MM-ddTHH:mm:ss followed by an offset shows
            // as yyyy-MM-dd HH:mm.
            return serverTime.length() > 16
                    ? serverTime.substring(0, 16).replace("T", " ")
                    : serverTime.replace("T", " ");
        }
    }

    public static String toServerTime(String uiTime){
        if(uiTime == null){
            return null;
        }

        String timeZoneOffset = TimeZoneUtil.getTimeZoneOffset();
        // Expects a UI string like yyyy/MM/dd HH:mm. Slashes become dashes, the space becomes T,
        // and :00 plus the device offset from TimeZoneUtil is appended, giving yyyy-MM-ddTHH:mm:00
        // followed by the offset.
        return uiTime.trim().replaceAll("[/]", "-").replace(" ","T")+":00"+timeZoneOffset;
    }

    /**
     * Returns an empty string when prefix or visitTime is empty, or when either time fails to
     * parse. Otherwise the code covers visitDate plus a duration in whole minutes.
     */
    public static String buildAccessCode(@Nullable String prefix, @Nullable String visitTime, @Nullable String leaveTime) {
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(visitTime)) {
            return "";
        }

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CHINA);
            Date visitDate = simpleDateFormat.parse(visitTime);

            Date leaveDate;
            // With no leave time, the window ends at 23:59:59 of the visit day in the device's
            // default time zone. A 09:00 visit gives 14 h 59 min 59 s, which truncates to 899
            // minutes below.
            if (TextUtils.isEmpty(leaveTime)) {
                // 离开时间未填写, 默认结束时间为剩余当天时长
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(visitDate);
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
                leaveDate = endCalendar.getTime();
            } else {
                leaveDate = simpleDateFormat.parse(leaveTime);
            }

            long duration = leaveDate.getTime() - visitDate.getTime();
            int durationMinutes = (int) (duration / 1000 / 60);
            // Integer division drops partial minutes. A leave time at or before the visit gives
            // zero or a negative count, so the duration is clamped to at least 1 minute.
            int effectiveDurationMinutes = Math.max(durationMinutes, 1);

            // nextInt(100) + 1 yields a value from 1 to 100, which goes to the codec as a decimal
            // string alongside the prefix.
            Random random = new SecureRandom();
            return CardQrCodec.generateQrCode(prefix, String.valueOf(random.nextInt(100) + 1),
                    visitDate, effectiveDurationMinutes, TimeUnit.MINUTES);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }


    public static String encodeCode(@Nullable String plainCode){
        // Passes the input straight to CardQrCodec.extractCardNo and returns its result; null
        // handling rests with that method.
        return CardQrCodec.extractCardNo(plainCode);
    }

    public static boolean validateVisitTime(@Nullable String visitTime, @Nullable String leaveTime,
                                            @Nullable DateFormat dateFormat) {
        // The emptiness checks run first so the string comparison below never sees null. Every
        // failure in this method uses error code 1.
        if (TextUtils.isEmpty(visitTime)) {
            ErrorHolder.setError(1, "预计来访时间不能为空");
            return false;
        }
        if (TextUtils.isEmpty(leaveTime)) {
            ErrorHolder.setError(1, "预计离开时间不能为空");
            return false;
        }

        // Compares the raw strings lexicographically, which orders times correctly only when both
        // share one fixed-width, zero-padded format. Equal strings are rejected too.
        if (leaveTime.compareTo(visitTime) <= 0) {
            ErrorHolder.setError(1, "预计离开时间不能早于来访时间");
            return false;
        }

        // Without a DateFormat, only presence and string order are checked.
        if (dateFormat != null) {
            try {
                Date visitTimeDate = dateFormat.parse(visitTime);
                Date leaveTimeDate = dateFormat.parse(leaveTime);
                Date currentTime = new Date();

                // 来访时间最多允许早于当前时间10分钟
                long timeDiff = (currentTime.getTime() - visitTimeDate.getTime()) / 1000 / 60;
                // Whole minutes are truncated, so a visit time up to 10 min 59 s in the past still
                // passes, while 11 minutes back fails. Future times give a negative difference and
                // pass.
                if (timeDiff > 10) {
                    ErrorHolder.setError(1, "来访时间不能早于当前时间");
                    return false;
                }
                // Hours as a float: exactly 24.0 passes, so a visit from 08:00 to 08:00 the next
                // day is accepted, but one more minute is not.
                float timeDuration = (leaveTimeDate.getTime() - visitTimeDate.getTime()) * 1.0F / 1000.0F / 60.0F / 60.0F;
                if (timeDuration > 24.0F) {
                    ErrorHolder.setError(1, "最多可预约24小时");
                    return false;
                }
            } catch (ParseException e) {
                ErrorHolder.setError(1, "时间解析错误");
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: receptionist id, visitor info,
     * name, phone, times, party size, certificate, then plate. Field errors use code 0, while time
     * errors set by validateVisitTime use code 1.
     */
    public static boolean validateAppointRequest(@NonNull AppointRequestV2 request, @Nullable DateFormat dateFormat) {
        if (TextUtils.isEmpty(request.getReceptionistId())) {
            ErrorHolder.setError(0, "被访人ID不能为空");
            return false;
        }

        VisitorInfoV2 visitorInfo = request.getVisitorInfo();
        if (visitorInfo == null) {
            ErrorHolder.setError(0, "访客信息不能为空");
            return false;
        }
        if (TextUtils.isEmpty(visitorInfo.getVisitorName())) {
            ErrorHolder.setError(0, "访客姓名不能为空");
            return false;
        }
        if (!ValidatorUtils.isPhoneNumber(visitorInfo.getPhoneNo())) {
            ErrorHolder.setError(0, "手机号格式错误");
            return false;
        }
        // 校验时间
        if (!validateVisitTime(request.getVisitStartTime(), request.getVisitEndTime(), dateFormat)) {
            return false;
        }

        int personNum = request.getPersonNum();
        // Party size must be between 1 and 10 inclusive.
        if (personNum < 1 || personNum > 10) {
            ErrorHolder.setError(0, VisitorUtil.getStringRes(R.string.bbg_vmphone_visitor_number_invalid));
            return false;
        }


        String certificateNo = visitorInfo.getCertificateNo();
        // The certificate number is optional: null or whitespace-only passes. Anything else must
        // satisfy either the ID-card check or the other-certificate check.
        if (certificateNo != null && certificateNo.trim().length() != 0 &&
                !ValidatorUtils.isIdCardNo(certificateNo) && !ValidatorUtils.isOtherCertificateNo(certificateNo)) {
            ErrorHolder.setError(0, "身份证格式错误");
            return false;
        }

        // The plate number is likewise optional and is checked only when non-empty.
        String plateNo = visitorInfo.getPlateNo();
        //车牌选填
        if (!TextUtils.isEmpty(plateNo) && !VisitorUtil.isPlateNumber(plateNo)) {
            ErrorHolder.setError(0, "车牌号错误");
            return false;
        }

        return true;
    }

    /**
     * 获取视图中的时间
     *
     * @param timeView   时间选择View
     * @param dateFormat 格式
     * @return 时间
     */
    public static long getViewTimeMillis(TextView timeView, DateFormat dateFormat) {
        // Returns -1 for a missing view or format, blank text, or text the format cannot parse, so
        // callers must treat -1 as no time.
        if (timeView == null || dateFormat == null) {
            return -1;
        }

        String viewTime = timeView.getText().toString().trim();
        if (TextUtils.isEmpty(viewTime)) {
            return -1;
        }

        long timeMillis = -1;
        try {
            timeMillis = dateFormat.parse(viewTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * 根据错误码返回错误描述信息
     */
    @NonNull
    public static String getErrorMessage(BBGException e) {
        // Known service error codes map to fixed messages, and any other code falls back to the
        // exception's own message.
        switch (e.getCode()) {

            case 336130:
                return "服务异常";
            case 336131:
                return "服务响应超时";
            case 336132:
                return "服务不可用";
            case 336129:
                return "服务性能已达上限";
            case 336641:
                return "其他未知错误";
            case 463876:
                return "用户不存在";
            case 467457:
                return "资源访问未授权";
            case 467458:
                return "资源不存在";
            case 467459:
                return "License数量受限";
            case 467460:
                return "License未提供该功能";
            case 37752836:
                return "无接口访问权限";
            case 49385609:
                return "用户不存在";
            case 49385620:
                return "请求参数含有非法字符";
            case 87113757:
                return "访客在来访时段内已有其他有效预约或登记";
            case 87113763:
                return "访客信息列表中存在相同的手机号码或证件号码";
            case 87101454:
                return "认证请求失败";
            case 87101453:
                return "请求失败，请检查请求参数";
            case 87158798:
                return "根据参数无法查找到正确记录信息";
            case 87158806:
                return "预计来访时间查询时间段起止条件错误";
            case 87158807:
                return "预计离开时间查询时间段起止条件错误";
            case 87158802:
                return "离开时间查询时间段起止条件错误";
            case 87158786:
                return "预计离开时间必须晚于当前时间";
            case 87158787:
                return "预计离开时间应晚于预计来访时间";
            case 87158821:
                return "资源点数量超出限制";
            case 87101456:
                return "令牌无效";
            case 87158801:
                return "来访时间查询时间段条件起止条件错误";
            case 87105539:
                return "该访客已登记";
            case 87158800:
                return "访客列表内访客信息过多，请检查确认";
            case 466947:
                return "参数格式不正确";
            case 466946:
                return "参数范围不正确";
            case 466945:
                return "必填参数为空";
            case 466948:
                return "未指定分页大小或者分页过大导致返回报文过长";
        }

        return e.getMessage();
    }

    /**
     * 1 and 2 map to the male and female labels, and every other code, including 0, gives the
     * unknown label.
     */
    public static String getGenderText(int genderCode){
        switch (genderCode){
            case 1:
                return "男";
            case 2:
                return "女";
        }
        return "未知";
    }

}
