/*
 * Static helpers that turn numeric business codes (sex, relation, review status, house type,
 * camera type) into string, colour and drawable resources, mask and reformat strings for display,
 * validate date ranges and names, and handle thumbnail files and JPEG compression. Every text
 * helper resolves strings through getStringById, so each of them needs the global application
 * instance to exist. The status text, colour and room-icon helpers share one rule: relation 1 with
 * status 1 splits on leftDays into due (0 to 15), overdue (negative) or passed (null or above 15).
 * The class keeps no fields. A few methods lean on others: formatNameWithSpace on splitNameParts,
 * validateDateRange on truncateToDate, ellipsizeToLines on doEllipsize, and listPreviewFiles
 * supplies the array that findLatestThumbnail scans and may delete from.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.AreaNode;
import hik.business.bbg.cpaphone.data.bean.AuditItem;
import hik.business.bbg.cpaphone.data.bean.RenewDto;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.data.enums.CameraType;
import hik.business.bbg.orgtree.main.bean.Node;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.module.utils.SdCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * CPA 模块展示、格式化与校验相关的静态工具方法集合。
 * <p>
 * 所有方法均为静态方法，不持有任何状态。
 */
public class CpaDisplayUtils {

  /**
   * 将业务性别枚举码转换为展示文案。
   * <p>
   * 1 为男，2 为女；其它值统一按"未知"处理。
   */
  public static String getGenderText(int sex) {
    // Only 1 and 2 have their own text; 0, negatives and every other code get the unknown string,
    // so the result is always a resource string.
    switch (sex) {
      case 1:
        return getStringById(R.string.bbg_cpaphone_male);
      case 2:
        return getStringById(R.string.bbg_cpaphone_female);
      default:
        return getStringById(R.string.bbg_cpaphone_unknown);
    }
  }

  /**
   * 根据性别返回详情页性别标签小图标。
   * <p>
   * 男/女分别返回不同小图标，未知状态返回 0。
   */
  @DrawableRes
  public static int getGenderIconRes(int sex) {
    // 0 is never a valid resource id, so callers can read it as "no icon" for any code other than
    // 1 or 2.
    switch (sex) {
      case 1:
        return R.mipmap.bbg_cpaphone_ic_male_info;
      case 2:
        return R.mipmap.bbg_cpaphone_ic_female_info;
      default:
        return 0;
    }
  }

  /**
   * 根据性别返回头像占位图标。
   * <p>
   * 与 {@link #getGenderIconRes(int)} 不同，该接口返回面部头像占位图；未知性别时返回 0。
   */
  @DrawableRes
  public static int getGenderFaceIconRes(int sex) {
    switch (sex) {
      case 1:
        return R.mipmap.bbg_cpaphone_ic_face_boy;
      case 2:
        return R.mipmap.bbg_cpaphone_ic_face_girl;
      default:
        return 0;
    }
  }

  /**
   * 将“xx:姓名”格式的名称拆分为 [前缀, 姓名] 二元组。
   * <p>
   * 按 ':' 切分并忽略空段，第一个非空段作为前缀、后续段拼接为姓名；
   * 缺失的部分用空串填充。
   */
  @NonNull
  public static String[] splitNameParts(@Nullable String displayName) {
    // Null and empty input both give two empty strings, so the result always has two elements that
    // callers can index.
    if (TextUtils.isEmpty(displayName)) {
      return new String[] {"", ""};
    }

    // Example: "A::Bob:Lee" splits to ["A","","Bob","Lee"]; the empty segment is skipped, the
    // prefix is "A" and the later segments are joined with no separator into "BobLee". For ":Bob"
    // the first non-empty segment is "Bob", so it becomes the prefix and the name is "".
    String[] parts = displayName.split(":");
    String prefix = null;
    String name = "";

    for (String part : parts) {
      if (TextUtils.isEmpty(part)) {
        continue;
      }
      if (prefix == null) {
        prefix = part;
      } else {
        name = name.concat(part);
      }
    }

    // The prefix is still null only when every segment is empty, e.g. ":::" where split drops all
    // trailing empty strings and yields an empty array.
    return new String[] {prefix == null ? "" : prefix, name};
  }

  /**
   * 将 "xx:姓名" 转为 "xx  姓名"。
   * <p>
   * 复用 {@link #splitNameParts(String)} 拿到前缀和姓名，只有当前缀非空
   * 时才插入两个空格，避免出现前导空格。
   */
  public static String formatNameWithSpace(String displayName) {
    String[] parts = splitNameParts(displayName);
    // Example: "Room1:Tom" gives "Room1  Tom"; "Tom" alone gives prefix "Tom" and an empty name,
    // so the result is "Tom  ".
    String prefix = parts[0].length() > 0 ? parts[0] + "  " : parts[0];
    return String.format(Locale.CHINA, "%s%s", prefix, parts[1]);
  }

  /**
   * 把业务关系码转换为展示文案，如户主 / 租户 / 产业人 等。
   */
  public static String getRelationText(int relation) {
    // Codes 0 to 7 each have their own label; any other code returns an empty string rather than a
    // resource.
    switch (relation) {
      case 0:
        return getStringById(R.string.bbg_cpaphone_owner);
      case 1:
        return getStringById(R.string.bbg_cpaphone_tenant);
      case 2:
        return getStringById(R.string.bbg_cpaphone_property);
      case 3:
        return getStringById(R.string.bbg_cpaphone_couple);
      case 4:
        return getStringById(R.string.bbg_cpaphone_child);
      case 5:
        return getStringById(R.string.bbg_cpaphone_parent);
      case 6:
        return getStringById(R.string.bbg_cpaphone_friend);
      case 7:
        return getStringById(R.string.bbg_cpaphone_other);
      default:
        return "";
    }
  }

  /**
   * 包含主申请人、共同申请人角色的关系文案。
   */
  public static String getApplicantRelationText(int houseRelation) {
    // Same 0 to 7 table as getRelationText, with 8 and 9 added for the main and co-applicant
    // roles; other codes give an empty string.
    switch (houseRelation) {
      case 0:
        return getStringById(R.string.bbg_cpaphone_owner);
      case 1:
        return getStringById(R.string.bbg_cpaphone_tenant);
      case 2:
        return getStringById(R.string.bbg_cpaphone_property);
      case 3:
        return getStringById(R.string.bbg_cpaphone_couple);
      case 4:
        return getStringById(R.string.bbg_cpaphone_child);
      case 5:
        return getStringById(R.string.bbg_cpaphone_parent);
      case 6:
        return getStringById(R.string.bbg_cpaphone_friend);
      case 7:
        return getStringById(R.string.bbg_cpaphone_other);
      case 8:
        return getStringById(R.string.bbg_cpaphone_main_applicant);
      case 9:
        return getStringById(R.string.bbg_cpaphone_coapplicant);
      default:
        return "";
    }
  }

  /**
   * 把关系类型码转为展示文案（户主/租户/产业人/亲属）。
   * <p>
   * 3/4/5/6/7 都折叠为"亲属"。
   */
  public static String getRelativeTypeText(int relativeType) {
    // Codes 3 to 7 collapse into one relatives label, while 0, 1 and 2 keep separate labels.
    switch (relativeType) {
      case 0:
        return getStringById(R.string.bbg_cpaphone_owner);
      case 1:
        return getStringById(R.string.bbg_cpaphone_tenant);
      case 2:
        return getStringById(R.string.bbg_cpaphone_property);
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        return getStringById(R.string.bbg_cpaphone_relatives);
      default:
        return "";
    }
  }

  /**
   * 关系标签背景色；只定义户主 / 租户 / 亲属三类关系色，其它返回 0。
   */
  @ColorInt
  public static int getRelationColor(int relation) {
    // Relation 2 and unknown codes return 0, which as a colour int is fully transparent.
    switch (relation) {
      case 0:
        return Color.parseColor("#F1673C");
      case 1:
        return Color.parseColor("#48CDA9");
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        return Color.parseColor("#3F94F1");
      default:
        return 0;
    }
  }

  /**
   * 把关系类型与认证状态组合翻译成审核状态文案。
   * <p>
   * 租户分支（1）需要结合剩余天数 {@code leftDays} 推算"即将到期 / 已过期"等子状态；
   * 户主（0）返回空串；其他关系类型只看认证状态本身。
   */
  public static String getCheckStatusText(int relativeType, int userStatus, Integer leftDays) {
    // Relation 0 breaks out of the switch and reaches the final empty-string return; every other
    // relation returns from a nested switch.
    switch (relativeType) {
      case 0:
        break;
      case 1:
        switch (userStatus) {
          case 0:
            return getStringById(R.string.bbg_cpaphone_status_unchecked);
          case 1:
            // Boundaries: leftDays 15 or 0 gives due, -1 gives overdue, 16 or null gives passed.
            // The colour and room-icon methods use the same thresholds, so the three must be
            // changed together.
            if (leftDays != null && leftDays <= 15) {
              if (leftDays >= 0) {
                return getStringById(R.string.bbg_cpaphone_status_due);
              } else {
                return getStringById(R.string.bbg_cpaphone_status_over_due);
              }
            } else {
              return getStringById(R.string.bbg_cpaphone_status_passed);
            }
          case 2:
            return getStringById(R.string.bbg_cpaphone_status_unpass);
          default:
            return "";
        }
      default:
        switch (userStatus) {
          case 0:
            return getStringById(R.string.bbg_cpaphone_status_unchecked);
          case 1:
            return getStringById(R.string.bbg_cpaphone_status_passed);
          case 2:
            return getStringById(R.string.bbg_cpaphone_status_unpass);
          default:
            return "";
        }
    }
    return "";
  }

  /**
   * 与 {@link #getCheckStatusText(int, int, Integer)} 对应的颜色资源。
   * <p>
   * 返回 0 表示当前关系组合下不展示审核状态（如户主关系）。
   */
  @ColorRes
  public static int getCheckStatusColorRes(int relativeType, int userStatus, Integer leftDays) {
    // Mirrors getCheckStatusText branch by branch, so a label and its colour always come from the
    // same case.
    switch (relativeType) {
      case 0:
        return 0;
      case 1:
        switch (userStatus) {
          case 0:
            return R.color.bbg_cpaphone_color_check_unchecked;
          case 1:
            if (leftDays != null && leftDays <= 15) {
              if (leftDays >= 0) {
                return R.color.bbg_cpaphone_color_check_due;
              } else {
                return R.color.bbg_cpaphone_color_check_over_due;
              }
            } else {
              return R.color.bbg_cpaphone_color_check_passed;
            }
          case 2:
            return R.color.bbg_cpaphone_color_check_unpassed;
          default:
            return 0;
        }
      default:
        switch (userStatus) {
          case 0:
            return R.color.bbg_cpaphone_color_check_unchecked;
          case 1:
            return R.color.bbg_cpaphone_color_check_passed;
          case 2:
            return R.color.bbg_cpaphone_color_check_unpassed;
          default:
            return 0;
        }
    }
  }


  /**
   * 标签的描边背景：主色低透明度填充 + 2dp 圆角 + 1dp 主色描边。
   */
  @NonNull
  public static Drawable createTagBackground(Context context) {
    // The brand colour feeds both the fill, after its alpha is replaced, and the stroke, so both
    // follow the theme resource.
    int brandColor = ContextCompat.getColor(context, R.color.hui_brand);
    // 主色取 alpha 20 作为填充色
    int translucent = Color.argb(20,
        Color.red(brandColor), Color.green(brandColor), Color.blue(brandColor));

    GradientDrawable background = new GradientDrawable();
    // Corner radius and stroke width are given in dp and converted to pixels for the device before
    // being set.
    background.setCornerRadius(DensityUtil.dp2px(context, 2));
    background.setShape(GradientDrawable.RECTANGLE);
    background.setColor(translucent);
    background.setStroke(DensityUtil.dp2px(context, 1), brandColor);

    return background;
  }

  /**
   * 把审核结果码（0/1/2）转为文案。
   */
  public static String getCheckResultText(int result) {
    // 0 and any unrecognised code both show the unchecked text.
    switch (result) {
      case 1:
        return getStringById(R.string.bbg_cpaphone_passed);
      case 2:
        return getStringById(R.string.bbg_cpaphone_unpass);
      default:
        return getStringById(R.string.bbg_cpaphone_unchecked);
    }
  }

  /**
   * 房屋列表审核状态标签图标。
   * <p>
   * 有续期信息时以续期审核状态为准；户主不展示图标；租户已通过时按剩余天数区分
   * 即将到期 / 已过期；其他情况按待审核 / 已通过 / 未通过图标展示。
   */
  @DrawableRes
  public static int getRoomStatusIconRes(@NonNull RoomItem roomItem) {
    // When a renew record exists, its review status replaces the room's own check status for every
    // relation type.
    int status = roomItem.getCheckStatus();
    RenewDto renewInfo = roomItem.getRenewDto();
    if (renewInfo != null) {
      status = renewInfo.getRenewCheckStatus();
    }
    int relativeType = roomItem.getRelatedType();

    // Relation 0 returns no icon whatever the status; relation 1 with a status outside 0 to 2
    // breaks out and reaches the generic switch below, which also ends at 0 for it.
    switch (relativeType) {
      case 0:
        return 0;
      case 1:
        switch (status) {
          case 0:
            return R.mipmap.bbg_cpaphone_fugl_zt_dsh;
          case 1:
            // Days left until expiry come from the room itself and use the same 15-day window as
            // getCheckStatusText.
            Integer leftDays = roomItem.getLeftExpireDays();
            if (leftDays != null && leftDays <= 15) {
              if (leftDays >= 0) {
                return R.mipmap.bbg_cpaphone_fugl_zt_jjdq;
              } else {
                return R.mipmap.bbg_cpaphone_fugl_zt_ydq;
              }
            } else {
              return R.mipmap.bbg_cpaphone_fugl_zt_ytg;
            }
          case 2:
            return R.mipmap.bbg_cpaphone_fugl_zt_wtg;
        }
        break;
      default:
        break;
    }

    // Reached for relation types other than 0 and 1, and for relation 1 when its status matched no
    // case above.
    switch (status) {
      case 0:
        return R.mipmap.bbg_cpaphone_fugl_zt_dsh;
      case 1:
        return R.mipmap.bbg_cpaphone_fugl_zt_ytg;
      case 2:
        return R.mipmap.bbg_cpaphone_fugl_zt_wtg;
    }

    return 0;
  }

  /**
   * 审核结果标签图标：1 已通过、2 未通过，其它为待审核。
   */
  @DrawableRes
  public static int getCheckResultIconRes(int checkResult) {
    // 0 and any unknown result both show the pending-review icon.
    switch (checkResult) {
      case 1:
        return R.mipmap.bbg_cpaphone_fugl_zt_ytg;
      case 2:
        return R.mipmap.bbg_cpaphone_fugl_zt_wtg;
      case 0:
      default:
        return R.mipmap.bbg_cpaphone_fugl_zt_dsh;
    }
  }

  /**
   * 房屋列表卡片背景图：0 户主、1 租户、其它使用默认背景。
   */
  @DrawableRes
  public static int getHouseBackgroundRes(int houseType) {
    // Any code other than 0 or 1, negatives included, gets the default background.
    switch (houseType) {
      case 0:
        return R.mipmap.bbg_cpaphone_fwgl_bg_hz;
      case 1:
        return R.mipmap.bbg_cpaphone_fwgl_bg_zu;
      default:
        return R.mipmap.bbg_cpaphone_fwgl_bg_js;
    }
  }

  /**
   * The same null check decides in getRoomStatusIconRes whether the renew status overrides the
   * check status.
   */
  public static boolean hasRenewInfo(@NonNull RoomItem roomItem) {
    return roomItem.getRenewDto() != null;
  }

  public static boolean hasRenewPeriod(@NonNull AuditItem auditItem) {
    // A renew period exists only for relation type 1, and only when both its start and end strings
    // are non-empty.
    return auditItem.relatedType == 1
        && !TextUtils.isEmpty(auditItem.renewCheckInTime)
        && !TextUtils.isEmpty(auditItem.renewExpireTime);
  }

  /**
   * 从 "yyyy-MM-dd HH:mm:ss" 形式的时间字符串中提取前 10 位日期。
   * <p>
   * 原字符串为空或不超过 10 位时直接返回原始值。
   */
  public static String truncateToDate(String dateTimeStr) {
    // Null comes back as null; a "yyyy-MM-dd HH:mm:ss" string of 19 characters is cut to its first
    // 10.
    if (TextUtils.isEmpty(dateTimeStr)) {
      return dateTimeStr;
    } else {
      return dateTimeStr.length() > 10 ? dateTimeStr.substring(0, 10) : dateTimeStr;
    }
  }

  /**
   * 校验一段时间范围的合法性。
   * <p>
   * 业务规则：
   * <ul>
   *   <li>起始 / 结束均不能为空；</li>
   *   <li>结束不能早于起始；</li>
   *   <li>{@code checkNotPast} 为 true 时结束时间也不能早于今天。</li>
   * </ul>
   * 任何不满足会抛 Exception。
   */
  public static void validateDateRange(String checkInTime, String expireTime, boolean checkNotPast) throws Exception {
    // Checks run in order, so when both values are empty the message names the start time.
    if (TextUtils.isEmpty(checkInTime)) {
      throw new Exception("起始时间不能为空");
    } else if (TextUtils.isEmpty(expireTime)) {
      throw new Exception("结束时间不能为空");
    } else {
      // Both sides are cut to their first 10 characters, so two zero-padded yyyy-MM-dd strings
      // compare by text in the same order as by date. An end equal to the start passes, because
      // compareTo gives 0 there.
      if (checkInTime.length() > 10) {
        checkInTime = checkInTime.substring(0, 10);
      }

      if (expireTime.length() > 10) {
        expireTime = expireTime.substring(0, 10);
      }

      if (expireTime.compareTo(checkInTime) < 0) {
        throw new Exception("结束时间不能早于开始时间");
      } else {
        if (checkNotPast) {
          // Today is formatted in the same yyyy-MM-dd shape. expireTime is already at most 10
          // characters here, so truncateToDate returns it unchanged. An end date equal to today
          // passes.
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
              Locale.getDefault());
          String currentDateTime = simpleDateFormat.format(new Date());
          expireTime = truncateToDate(expireTime);
          if (expireTime.compareTo(currentDateTime) < 0) {
            throw new Exception("结束时间不能早于当前时间");
          }
        }
      }
    }
  }

  /**
   * 通过全局 Application 单例获取字符串资源。
   */
  public static String getStringById(@StringRes int resId) {
    // Every text helper in this class goes through here, so it depends on HiFrameworkApplication's
    // instance having been created.
    return HiFrameworkApplication.getInstance().getString(resId);
  }

  public static Node toOrgNode(@NonNull AreaNode areaNode) {
    // Name and code are overwritten from the region fields after construction; the node is a leaf
    // only when regionType equals 6.
    Node result = new Node(areaNode);
    result.setName(areaNode.getRegionName());
    result.setCode(areaNode.getRegionId());
    result.setLeaf(areaNode.getRegionType() == 6);
    return result;
  }

  public static long parseViewTime(TextView textView, DateFormat sdf) {
    // -1 is returned for a null view or format, for blank text after trimming, and for a parse
    // failure, so callers cannot tell these cases apart.
    if (textView != null && sdf != null) {
      String text = textView.getText().toString().trim();
      if (TextUtils.isEmpty(text)) {
        return -1L;
      } else {
        try {
          // DateFormat.parse(String) reads from the start of the text and may leave trailing
          // characters unused.
          return sdf.parse(text).getTime();
        } catch (ParseException e) {
          e.printStackTrace();
          return -1L;
        }
      }
    } else {
      return -1L;
    }
  }

  /**
   * 将 "yyyy-MM-dd'T'HH:mm:ss.000+08:00" 格式的时间字符串解析并重新格式化为 "yyyy-MM-dd"。
   * <p>
   * 解析失败时返回 'T' 之前的部分。
   */
  public static String formatDateString(String str) {
    // The pattern matches ".000+08:00" as literal characters, so only strings ending in exactly
    // that suffix parse; the time is read in the default zone and printed as yyyy-MM-dd.
    if (str != null && !str.equals("")) {
      String result = "";

      try {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000+08:00", Locale.ENGLISH);
        SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());
        Date date = f.parse(str);
        result = f1.format(date);
      } catch (ParseException e) {
        e.fillInStackTrace();
        // On a parse failure the text before the first 'T' is returned, and input with no 'T'
        // comes back whole.
        result = str.split("T")[0];
      }
      return result;
    } else {
      return "";
    }
  }

  public static String getAppType(Context context) {
    try {
      // The value is read from the manifest meta-data key "app_type"; an empty string is returned
      // when the package lookup throws NameNotFoundException.
      ApplicationInfo appInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      return appInfo.metaData.getString("app_type");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * 手机号脱敏：保留前 3 位和后 4 位，中间用 `*` 替换。
   * <p>
   * 入参不超过 7 位时直接原样返回；为空时返回 "-"。
   */
  public static String maskPhoneNumber(String phoneNumber) {
    // Example: "ABCDEFGHIJK" (11 characters) keeps "ABC", adds 11 - 7 = 4 stars and ends with
    // "HIJK", giving "ABC****HIJK"; the output is as long as the input.
    if (phoneNumber != null && !phoneNumber.isEmpty()) {
      if (phoneNumber.length() <= 7) {
        return phoneNumber;
      } else {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(phoneNumber.subSequence(0, 3));
        for (int i = 0; i < phoneNumber.length() - 7; i++) {
          stringBuilder.append("*");
        }

        stringBuilder.append(phoneNumber.substring(phoneNumber.length() - 4));
        return stringBuilder.toString();
      }
    } else {
      return "-";
    }
  }

  /**
   * 证件号脱敏：保留前 6 位 + 末 4 位，中间用 `*` 替换。
   * <p>
   * 入参不超过 10 位时直接原样返回；为空时返回 "-"。
   */
  public static String maskIdNumber(String idNumber) {
    // Example: an 18-character number keeps 6 leading characters, adds 18 - 10 = 8 stars and keeps
    // the last 4, so the length is unchanged.
    if (TextUtils.isEmpty(idNumber)) {
      return "-";
    }

    if (idNumber.length() <= 10) {
      return idNumber;
    }

    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(idNumber.subSequence(0, 6));

    for (int i = 0; i < idNumber.length() - 10; i++) {
      stringBuilder.append("*");
    }

    stringBuilder.append(idNumber.substring(idNumber.length() - 4));
    return stringBuilder.toString();
  }

  /**
   * 字符串为空时返回占位符 "-"。
   */
  @NonNull
  public static String orDash(String value) {
    return TextUtils.isEmpty(value) ? "-" : value;
  }

  /**
   * 校验名称是否符合规范：仅字母/数字/汉字，长度 1~32。
   */
  public static boolean isValidName(@Nullable String name) {
    if (TextUtils.isEmpty(name)) {
      return false;
    }
    // Pattern.matches needs the whole string to match, so a space, any punctuation or a 33rd
    // character makes the name invalid.
    String regEx = "^[A-Za-z0-9\\u4e00-\\u9fa5]{1,32}";
    return Pattern.matches(regEx, name);
  }

  /**
   * 保证 TextView 文本最多占 {@code singleSize} 行，超出部分加 "..." 后缀。
   * <p>
   * 截断需要 Layout 已可用，因此通过 {@code post} 推到布局完成后执行。
   */
  public static void ellipsizeToLines(final TextView textView, final int singleSize) {
    // post defers the work to the view's message queue, by which time a layout usually exists; if
    // it still does not, doEllipsize returns without changes.
    textView.post(() -> doEllipsize(textView, singleSize));
  }

  private static void doEllipsize(final TextView textView, final int singleSize) {
    Layout layout = textView.getLayout();
    TextPaint paint = textView.getPaint();
    CharSequence text = textView.getText();
    if (layout == null || text == null || paint == null) {
      return;
    }

    // Text that already fits in singleSize lines is left untouched.
    int lines = layout.getLineCount();
    if (lines <= singleSize) {
      return;
    }

    try {
      int start = layout.getLineStart(singleSize - 1);
      // 记录末行被省略区段的起始位置
      final int[] ellipsizedStart = {0};
      TextUtils.ellipsize(
          text.subSequence(start, text.length()),
          paint, layout.getLineWidth(0),
          TextUtils.TruncateAt.END, false,
          (start1, end) -> ellipsizedStart[0] = start1);

      // Example: start 20 and an ellipsis offset of 12 keep characters 0 to 30; the minus one
      // drops one more character before "..." is appended.
      CharSequence newStr = text.subSequence(0, start + ellipsizedStart[0] - 1);
      textView.setText(newStr);
      textView.append("...");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 根据摄像机类型取其图标；找不到匹配类型则返回 0。
   */
  public static int getCameraTypeIcon(int sbcType) {
    // Scans the CameraType values in declaration order; the first value that matches wins, and 0
    // means no type matched.
    for (CameraType type : CameraType.values()) {
      if (sbcType == type.value) {
        return type.icon;
      }
    }
    return 0;
  }

  public static File[] listPreviewFiles() {
    String previewFileName = "preview";
    // The folder is <private SD-card dir>/recent.thumbnail/preview. null is returned when it is
    // missing or is a plain file, and listFiles can also return null when the listing fails.
    String pathWithoutName = SdCardUtils.getSdCardPrivateDirPath(HiFrameworkApplication.getInstance()) +
        File.separator + "recent.thumbnail" + File.separator + previewFileName;
    File file = new File(pathWithoutName);
    return !file.exists() || file.isFile() ? null : file.listFiles();
  }

  /**
   * 在预览缩略图文件中找出指定摄像机时间戳最新的一张，返回其绝对路径。
   * <p>
   * 文件命名规则 "{cameraId}_{timestamp}.jpg"，以第一个 '_' 分隔；时间戳按字符串
   * compareTo 比较。小于 100 字节的文件会被跳过；遍历中发现更新的文件时，删除此前记录的旧文件。
   */
  public static String findLatestThumbnail(@NonNull String cameraId, @NonNull File[] files) {
    String latestFilePath = null;
    String latestCreateTime = null;

    for (File file : files) {
      // Directories, files under 100 bytes and names with no '_' are skipped before any name
      // parsing.
      if (file.isFile() && file.length() >= 100L) {
        String fileName = file.getName();
        int endIndex = fileName.indexOf("_");
        if (endIndex != -1) {
          try {
            String tempCameraId = fileName.substring(0, endIndex);
            String tempCreateTime = latestCreateTime;
            if (TextUtils.equals(tempCameraId, cameraId)) {
              // Example: "cam1_0005.jpg" then "cam1_0012.jpg" gives "0005" and then "0012". The
              // comparison is by text, so it agrees with numeric order only when the timestamps
              // have the same width.
              tempCreateTime = fileName.substring(endIndex + 1).replace(".jpg", "");
              if (latestFilePath == null || latestCreateTime == null) {
                latestFilePath = file.getAbsolutePath();
              } else if (latestCreateTime.compareTo(tempCreateTime) < 0) {
                // The previous best file is deleted from disk as soon as a newer one is found;
                // matches that are not newer are left in place.
                FileUtils.delete(new File(latestFilePath));
                latestFilePath = file.getAbsolutePath();
              } else {
                tempCreateTime = latestCreateTime;
              }
            }

            latestCreateTime = tempCreateTime;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    return latestFilePath;
  }

  /**
   * 二分搜索 JPEG 压缩质量，把 Bitmap 编码为字节数组，使其体积尽量接近 {@code maxLength}。
   * <p>
   * - 先用 quality=100 尝试压缩：若已经 ≤ maxLength 直接返回；
   * - 否则用 quality=0 压缩，若仍不小于 maxLength 则直接返回该结果，否则在 0~100 间二分；
   * - 二分过程中遇到精确命中目标字节数则立即停下。
   * <p>
   * {@code shouldRecycle} 为 true 时压缩完成后回收 bitmap。
   */
  public static byte[] compressBitmap(Bitmap bitmap, long maxLength, boolean shouldRecycle) {
    // A null or zero-sized bitmap, or a maxLength of 0 or less, returns null without recycling the
    // bitmap.
    if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0 && maxLength > 0L) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int maxQuality = 100;
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

      byte[] result;
      if (baos.size() <= maxLength) {
        result = baos.toByteArray();
      } else {
        baos.reset();
        int minQuality = 0;
        // Quality 0 gives the smallest encoding; if even that is not below maxLength, it is
        // returned as is, even when it is larger.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
        if (baos.size() < maxLength) {
          int options = 0;
          // Binary search over quality: a probe that is too large lowers maxQuality and one that
          // fits raises minQuality. An exact size match breaks out with that encoding still in the
          // buffer. Example: 0..100 probes 50; if too large, 0..49 probes 24; if that fits, 25..49
          // probes 37, and so on until min reaches max.
          while (minQuality < maxQuality) {
            options = (minQuality + maxQuality) / 2;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            long size = baos.size();
            if (size == maxLength) {
              break;
            }
            if (size > maxLength) {
              maxQuality = options - 1;
              continue;
            }
            minQuality = options + 1;
          }

          // `--options` lowers the last probed quality by one before comparing. This is true only
          // when the last probe came out larger than maxLength, which set maxQuality to options -
          // 1. In that case the buffer holds an oversized encoding, so it is re-encoded at
          // minQuality - 1, the last quality that fit (or 0). After an exact hit or a fitting last
          // probe, options <= maxQuality, so the buffer is kept.
          if (maxQuality == --options) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(minQuality - 1, 0), baos);
          }

          result = baos.toByteArray();
        } else {
          result = baos.toByteArray();
        }
      }

      // Recycling happens only after every encode pass; the returned byte array stays usable, but
      // the bitmap cannot be drawn afterwards.
      if (shouldRecycle && !bitmap.isRecycled()) {
        bitmap.recycle();
      }

      return result;
    } else {
      return null;
    }
  }
}
