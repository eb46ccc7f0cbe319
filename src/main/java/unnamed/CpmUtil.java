/*
 * Collects stateless helpers for the payment and repair screens. They clean up strings, turn
 * numeric server codes into localized labels, icons or enum values, build small views and dialogs
 * in code, and parse and format dates, amounts and third-party payment results. Every method is
 * static and uses no shared state beyond the application context from Utils.getApp() and the
 * resources it resolves. Money travels as strings: parsePrice reads it and formatFee renders it.
 * Payment times are rewritten into slash-separated "yyyy/MM/dd" form.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.gxlog.GLog;

import hik.business.bbg.hipublic.widget.dialog.YesOrNoDialog;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.BillInfo;
import hik.business.ebg.cpmphone.data.bean.OrderRecord;
import hik.business.ebg.cpmphone.data.bean.OrderRes;
import hik.business.ebg.cpmphone.data.bean.PayRecordRes;
import hik.business.ebg.cpmphone.data.enums.RepairStatus;
import hik.business.ebg.cpmphone.data.enums.RepairStatusV2;
import hik.business.ebg.cpmphone.data.enums.Role;

import java.math.RoundingMode;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class CpmUtil {

    /**
     * 去除字符串首尾冒号，并将其余冒号替换为 "-"。
     */
    public static String trimColons(String s) {
        // Null or empty input is returned unchanged. Only one colon is stripped from each end, so
        // ":a:b:" becomes "a-b" while "::a" becomes "-a".
        if (!TextUtils.isEmpty(s)) {
            if (s.startsWith(":")) {
                s = s.substring(1);
            }
            if (s.endsWith(":")) {
                s = s.substring(0, s.length() - 1);
            }
            s = s.replaceAll("[:]", "-");
        }
        return s;
    }

    /**
     * 获取以"--"分割的字符串首段内容。
     */
    public static String firstPart(@NonNull String s) {
        // The regex splits on each pair of hyphens, so "ab--cd" gives "ab" and "--cd" gives an
        // empty string. Input made only of separators, such as "--", splits into an empty array,
        // so the input itself is returned.
        String[] split = s.split("[-]{2}");
        return split.length <= 0 ? s : split[0];
    }

    /**
     * 判断 url 是否是正常的 http 地址。
     */
    public static boolean isHttpUrl(@NonNull String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 获取订单状态文本描述。
     */
    public static String getOrderStatusText(int status) {
        // Status codes 1 to 5 map to ordered, paying, paid, payment failed and canceled. Any other
        // code, including 0, gets the unknown label.
        switch (status) {
            case 1:
                return Utils.getApp().getString(R.string.cpmphone_order_status_ordered);

            case 2:
                return Utils.getApp().getString(R.string.cpmphone_order_status_paying);

            case 3:
                return Utils.getApp().getString(R.string.cpmphone_pay_success);

            case 4:
                return Utils.getApp().getString(R.string.cpmphone_pay_fail);

            case 5:
                return Utils.getApp().getString(R.string.cpmphone_order_status_canceled);

            default:
                return Utils.getApp().getString(R.string.cpmphone_unknown);
        }
    }

    /**
     * 获取支付方式名称。
     */
    public static String getPayChannelName(Context context, int payChannel) {
        // Channel codes 1, 2 and 4 give the Alipay, WeChat Pay and uppay labels. Code 3 and any
        // other value give an empty string, not null. getPayChannelIcon and getPayChannelType use
        // the same codes.
        switch (payChannel) {
            case 1:
                return context.getString(R.string.cpmphone_alipay);

            case 2:
                return context.getString(R.string.cpmphone_wechat_pay);

            case 4:
                return context.getString(R.string.cpmphone_uppay);

            default:
                return "";
        }
    }

    /**
     * 获取支付方式图标。
     */
    public static int getPayChannelIcon(int payChannel) {
        // An unknown channel returns 0, which is never a valid resource id, so callers must check
        // it before using it as an image.
        switch (payChannel) {
            case 1:
                return R.mipmap.ebg_cpmphone_ic_alipay;

            case 2:
                return R.mipmap.ebg_cpmphone_ic_wechat_pay;

            case 4:
                return R.mipmap.ebg_cpmphone_ic_uppay;

            default:
                return 0;
        }
    }

    /**
     * 获取维修状态。
     *
     * @param code code
     * @return repairStatus
     */
    @Nullable
    public static RepairStatus findRepairStatus(int code) {
        // Scans the enum constants in declaration order and returns the first one whose value
        // equals code, or null when none matches.
        for (RepairStatus item : RepairStatus.values()) {
            if (item.value == code) {
                return item;
            }
        }

        return null;
    }

    /**
     * 获取角色。
     *
     * @param role 角色值。
     * @return 角色对象。
     */
    @Nullable
    public static Role findRole(int role) {
        // Uses the same linear lookup as findRepairStatus, but over Role, so callers must handle
        // null for unknown role values.
        for (Role item : Role.values()) {
            if (item.value == role) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取维修状态。
     *
     * @param role    角色。
     * @param status  状态码。
     * @return 可能为 null!
     */
    @Nullable
    public static RepairStatusV2 findRepairStatusV2(int role, int status) {
        // The status is looked up only within the set owned by the matching role, so each status
        // number is read per role. An unknown role returns null before any status is checked.
        Role roleObj = CpmUtil.findRole(role);
        if (roleObj == null) {
            return null;
        }

        for (RepairStatusV2 item : roleObj.statusSet) {
            if (item.value == status) {
                return item;
            }
        }
        return null;
    }

    /**
     * 创建一个标签控件。
     *
     * @param context 上下文。
     * @param label   标签。
     * @return 标签控件。
     */
    public static TextView createTagView(Context context, String label) {
        // The tag changes its look when setSelected(true) is called on it. It has 8dp padding on
        // every side and 14sp text.
        TextView view = new TextView(context);
        view.setText(label);
        int padding = SizeUtils.dp2px(8);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // states1 matches the selected state. states2 is empty and so matches any state, which is
        // why it is added after states1 in both the color list and the drawable; otherwise it
        // would hide the selected look.
        int[] states1 = new int[]{
                android.R.attr.state_selected
        };
        int[] states2 = new int[]{
        };
        int blue = ContextCompat.getColor(context, R.color.ebg_cpmphone_blue);
        // Keeps the blue's RGB channels but sets alpha to 20 of 255, about 8% opacity, for the
        // selected fill.
        int blue_20_alpha = Color.argb(20, Color.red(blue), Color.green(blue), Color.blue(blue));
        int b30 = ContextCompat.getColor(context, R.color.ebg_cpmphone_b30);
        int b0a = ContextCompat.getColor(context, R.color.ebg_cpmphone_b0A);
        // The unselected fill uses the gray_light color resource.
        int white = ContextCompat.getColor(context, R.color.ebg_cpmphone_gray_light);
        int[] colors = new int[]{
                blue, b30
        };
        // Text is blue when selected and the b30 color otherwise. The colors array lines up index
        // by index with the state arrays.
        view.setTextColor(new ColorStateList(new int[][]{
                states1, states2
        }, colors));

        // Selected background: a rectangle with 2dp rounded corners, the translucent blue fill and
        // a 1dp solid blue border.
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setCornerRadius(SizeUtils.dp2px(2));
        gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable1.setColor(blue_20_alpha);
        gradientDrawable1.setStroke(SizeUtils.dp2px(1), blue);

        // Unselected background: the same shape with the gray_light fill and a 1dp border in the
        // b0A color.
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(SizeUtils.dp2px(2));
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setColor(white);
        gradientDrawable2.setStroke(SizeUtils.dp2px(1), b0a);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states1, gradientDrawable1);
        stateListDrawable.addState(states2, gradientDrawable2);
        view.setBackground(stateListDrawable);

        return view;
    }

    /**
     * 创建按钮。
     *
     * @param color true 为品牌色背景白色字，false 为透明背景灰色字。
     */
    public static TextView createActionButton(Context context, CharSequence action, boolean color) {
        // Returns a Button through its TextView supertype. The text size 18 is in scaled pixels,
        // the default unit of setTextSize. Both branches replace the default button background
        // with a flat ColorDrawable.
        Button button = new Button(context);
        button.setText(action);
        button.setTextSize(18);
        if (color) {
            button.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.hui_brand)));
            button.setTextColor(Color.WHITE);
        } else {
            button.setBackground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            button.setTextColor(ContextCompat.getColor(context, R.color.hui_neutral2));
        }
        return button;
    }

    /**
     * 创建一个分割线。
     */
    public static View createDividerView(Context context) {
        View view = new View(context);
        int color = ContextCompat.getColor(context, R.color.bbg_public_color_gray_line);
        view.setBackground(new ColorDrawable(color));
        // The layout params assume a LinearLayout parent and make the view 0.8dp wide and as tall
        // as the parent, giving a vertical line between items in a horizontal row.
        view.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(0.8f), LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * 创建一个显示 message 的是否确定对话框。
     */
    public static YesOrNoDialog createYesOrNoDialog(Context context, String message, DialogInterface.OnClickListener yesListener) {
        // The cancel button is hidden and touching outside does not dismiss the dialog, so the
        // positive button is the only one shown. The title and button text are fixed Chinese
        // strings, not resources.
        return new YesOrNoDialog.Builder(context)
                .setCanceledOnTouchOutside(false)
                .setShowCancelButton(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", yesListener)
                .create();
    }

    /**
     * 创建一个确定对话框。
     */
    public static Dialog createConfirmDialog(Context context, String message,
                                             DialogInterface.OnClickListener yesListener) {
        // Unlike createYesOrNoDialog, this leaves cancel-button visibility and outside-touch
        // handling at the builder's defaults, and it takes the positive label from a string
        // resource.
        return new YesOrNoDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(R.string.bbg_public_confirm, yesListener)
                .create();
    }

    /**
     * 获取无内容显示占位符。
     */
    @NonNull
    public static String orDash(String s) {
        // Null and empty both become "-", so the result is never null.
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    /**
     * 将服务器返回的 yyyy/MM/dd HH:mm:ss 转换成相对日期显示，今天、昨天、其他日期仍为绝对日期。
     *
     * @param date yyyy/MM/dd HH:mm:ss。
     * @return 相对日期格式 今天 HH:mm、昨天 HH:mm、yyyy/MM/dd HH:mm。
     */
    @Nullable
    public static String formatDateRelative(String date) {
        // yyyy/MM/dd HH:mm:ss
        String date1 = date;
        // Null or empty input is returned as is, which is why the result can be null.
        if (TextUtils.isEmpty(date)) {
            return date;
        }

        int length = date.length();
        // A full 19-character "yyyy/MM/dd HH:mm:ss" value loses its last three characters, the
        // ":ss" seconds. Any other length is kept whole, including seconds if it has them.
        if (length == 19) {
            date1 = date.substring(0, length - 3);
        }
        Calendar calendar = Calendar.getInstance();
        // Matching is purely textual. Today's date is formatted in the same pattern and replaced
        // by 今天 wherever it appears, so the input must use slashes and zero-padded month and day
        // to match.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String todayDate = format.format(calendar.getTime());
        if (date1.contains(todayDate)) {
            date1 = date1.replace(todayDate, "今天");
        } else {
            // The calendar is moved back one day only when today's date is absent. DAY_OF_MONTH
            // arithmetic rolls over month and year boundaries, so on the first of a month the
            // previous month's last day is checked. Any other date passes through as the absolute
            // string.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String yesterdayDate = format.format(calendar.getTime());
            if (date1.contains(yesterdayDate)) {
                date1 = date1.replace(yesterdayDate, "昨天");
            }
        }
        return date1;
    }

    /**
     * 格式化日期，格式为 yyyy--MM--dd。
     */
    public static String formatDate(int year, int month, int day) {
        // Month and day are not zero-padded, so (12, 5, 7) gives "12--5--7". parseDateParts reads
        // this format back.
        return String.format(Locale.getDefault(), "%d--%d--%d", year, month, day);
    }

    /**
     * 从多个"--"分割的字符串内将三个数字值解析出来。
     *
     * @param date 日期字符串。
     * @return 固定长度的int数组。
     */
    @NonNull
    public static int[] parseDateParts(String date) {
        // Always returns three slots. Without a "--" separator, all three stay 0.
        int[] a = new int[]{0, 0, 0};
        if (date != null && date.contains("--")) {
            String[] split = date.split("--");
            int j = 0;
            // Empty pieces and non-integer pieces are skipped without using a slot, and pieces
            // past the third value are ignored. For example, "12----x--7" splits into "12", "",
            // "x", "7" and yields {12, 7, 0}, the last slot keeping its default.
            for (int i = 0; i < split.length && j < a.length; i++) {
                String d = split[i];
                if (d != null && d.length() != 0) {
                    try {
                        a[j] = Integer.parseInt(d);
                        j++;
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return a;
    }

    /**
     * 从多个"--"分割的字符串内将三个数字值解析出来。
     *
     * @param date 日期字符串。
     * @return 固定长度的int数组或null
     */
    @Nullable
    public static int[] parseDatePartsOrNull(String date) {
        // Parses the same way as parseDateParts, but returns null when date is null or has no
        // "--". Slots that are not filled are still 0.
        int[] a = null;
        if (date != null && date.contains("--")) {
            String[] split = date.split("--");
            int length = split.length;
            if (length > 0) {
                a = new int[3];
            }

            int j = 0;
            for (int i = 0; i < length && j < a.length; i++) {
                String d = split[i];
                if (d != null && d.length() != 0) {
                    try {
                        a[j] = Integer.parseInt(d);
                        j++;
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return a;
    }

    /**
     * 获取缴费记录项的费用文本。
     */
    public static String getRecordAmountText(@NonNull OrderRecord orderRecord) {
        // For any other OrderRecord subtype, total and size stay null and 0, which renders as a
        // zero count with the amount "0.00".
        String total = null;
        int size = 0;
        // Unpaid orders carry a bill count from the server. Full orders count their bill list
        // instead, treating a null list as empty.
        if (orderRecord instanceof PayRecordRes.UnPaidOrder) {
            PayRecordRes.UnPaidOrder order = (PayRecordRes.UnPaidOrder) orderRecord;
            total = order.getTotalAmount();
            size = order.getBillNum();
        } else if (orderRecord instanceof OrderRes) {
            OrderRes order = (OrderRes) orderRecord;
            List<BillInfo> items = order.getBillList();
            size = items == null ? 0 : items.size();
            total = order.getTotalAmount();
        }
        // Fills the count-and-amount format with the bill count and the amount string as received;
        // formatFee is not applied.
        return Utils.getApp().getString(R.string.cpmphone_count_amount_format, size, defaultAmount(total));
    }

    /**
     * 费用字符串默认值。
     */
    public static String defaultAmount(String s) {
        // Null or empty becomes the fixed placeholder "0.00".
        return TextUtils.isEmpty(s) ? "0.00" : s;
    }

    /**
     * 格式化费用。
     */
    public static String formatFee(double d) {
        // Amounts of 100000 and above are shown in units of 万 (ten thousand). For example,
        // 123456.789 becomes 12.3456789, formats as "12.35" and gets the 万 suffix, while 99999.5
        // stays "99999.50".
        String suffix = "";
        if (d >= 100000) {
            d = d / 10000d;
            suffix = "万";
        }
        // The default-locale formatter always prints exactly two decimals with half-up rounding.
        // With grouping turned off, 12345 prints as "12345.00", and the decimal mark follows the
        // device locale.
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setMinimumFractionDigits(2);
        fmt.setMaximumFractionDigits(2);
        fmt.setRoundingMode(RoundingMode.HALF_UP);
        //取消千分位逗号
        fmt.setGroupingUsed(false);
        String result = fmt.format(d);
        // The suffix is appended after the whole resource-formatted string, so any text in the fee
        // format comes before 万.
        return MessageFormat.format("{0}{1}", Utils.getApp().getString(R.string.cpmphone_fee_format, result), suffix);
    }

    /**
     * 格式化费用。
     */
    public static String formatPriceString(String priceDouble) {
        // Empty or unparseable text becomes 0 inside parsePrice, so it renders as a zero fee
        // instead of failing.
        return formatFee(parsePrice(priceDouble));
    }

    /**
     * 解析总价。
     */
    public static double parsePrice(String priceString) {
        // Returns 0 for null, empty or malformed input. Malformed input is also logged with its
        // raw value.
        double result = 0;
        if (!TextUtils.isEmpty(priceString)) {
            try {
                result = Double.parseDouble(priceString);
            } catch (NumberFormatException ex) {
                GLog.e("CPMUtil", "服务端账单总额错误：price = " + priceString);
            }
        }
        return result;
    }


    /**
     * 支付宝返回结果中的时间戳格式化为 yyyy/MM/dd HH:mm:ss。
     */
    public static String extractAlipayTimestamp(String headerText) {
        // Expects JSON with an object under "alipay_trade_app_pay_response". Malformed JSON or a
        // missing object is caught and gives null.
        if (!TextUtils.isEmpty(headerText)) {
            try {
                JSONObject root = new JSONObject(headerText);
                String time = root.getJSONObject("alipay_trade_app_pay_response")
                        .optString("timestamp");
                // If "timestamp" is absent, optString returns an empty string, and that is what is
                // returned. Otherwise hyphens become slashes, turning a hyphenated date into the
                // yyyy/MM/dd form that formatDateRelative matches.
                if (time != null) {
                    // yyyy/MM/dd HH:mm:ss
                    return time.replaceAll("-", "/");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取去掉转义字符的微信支付完成时间
     *
     * @param result 微信支付查询的结果
     * @return 去掉转义字符的微信支付完成时间
     */
    public static String getUnescapedPayTime(TradeQueryResult result) {
        String payTime = null;
        // Returns null for a null result or a null end time. The regex matches a backslash
        // followed by a slash, so the JSON-escaped "a\/b" becomes "a/b".
        if (result != null && result.getTimeEnd() != null) {
            payTime = result.getTimeEnd().replaceAll("\\\\/", "/");
        }
        return payTime;
    }

    /**
     * 提取银联支付时间。
     */
    public static String extractUnionPayTime(String result) {
        // Returns null for null or empty input and for malformed JSON. A valid object without
        // "txnTime" gives an empty string.
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                return jsonObject.optString("txnTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 格式化银联支付时间。
     */
    public static String formatTxnTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            // Parses the compact 14-digit form and renders it again as "yyyy/MM/dd HH:mm:ss". Text
            // that cannot be parsed returns null.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            try {
                Date parse = sdf1.parse(time);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                return sdf2.format(parse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 从 JSON 对象中提取银联 tn。
     */
    public static String extractUnionPayTn(String result) {
        // Returns "" both for JSON without "tn" and for malformed JSON, so callers cannot tell the
        // two apart.
        try {
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.optString("tn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 费用类型翻译。
     *
     * @param feeType 费用类型。
     * @return 字符串
     */
    public static String getFeeTypeName(int feeType, String billName) {
        // Types 1 to 3 (water, electricity, gas) get localized labels. Any other type falls back
        // to the billName passed in, which may be null.
        switch (feeType) {
            case 1:
                return Utils.getApp().getString(R.string.cpmphone_fee_water);
            case 2:
                return Utils.getApp().getString(R.string.cpmphone_fee_electricity);
            case 3:
                return Utils.getApp().getString(R.string.cpmphone_fee_gas);
            default:
                return billName;
        }
    }

    /**
     * 将支付方式转换为第二版接口使用的类型值。
     */
    public static int getPayChannelType(int payChannel) {
        // Alipay (1) and WeChat (2) keep their codes, channel 4 becomes 3, and any other channel
        // becomes 0.
        switch (payChannel) {
            case 2:
                return 2;

            case 1:
                return 1;

            case 4:
                return 3;

            default:
                return 0;
        }
    }
}
