/*
 * Maps each operation-log code to a category and a description for appointment and
 * visit-registration actions. The static block fills ACTIONS once, when the class loads, keyed by
 * the int constants. LogType limits annotated ints to those six codes.
 */
package hik.business.bbg.vmphone.log;

import android.util.SparseArray;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 操作日志枚举
 */
public class ActionType {

    /**
     * 创建预约
     */
    public final static int LOG_ACTION_CREATE_APPOINT = 1;

    /**
     * 生成访客二维码
     */
    public final static int LOG_ACTION_GENERATE_QR_CODE = 2;

    /**
     * 查看预约记录
     */
    public final static int LOG_ACTION_READ_APPOINT = 3;

    /**
     * 创建登记
     */
    public final static int LOG_ACTION_CREATE_VISIT_RECORD = 4;

    /**
     * 查看登记记录详情
     */
    public final static int LOG_ACTION_READ_VISIT_RECORD = 5;

    /**
     * 查看登记记录二维码
     */
    public final static int LOG_ACTION_READ_QRCODE_VISIT_RECORD = 6;

    /**
     * Lookup table keyed by log code; get returns null for any code that the static block did not
     * put.
     */
    public static final SparseArray<ActionType> ACTIONS = new SparseArray<>();
    public String category;
    public String description;

    private ActionType(String category, String description) {
        this.category = category;
        this.description = description;
    }

    static {
        // Codes 1 to 3 share the appointment category and codes 4 to 6 the registration category,
        // so a category alone does not identify an action.
        ACTIONS.put(LOG_ACTION_CREATE_APPOINT, new ActionType("访客预约", "创建访客预约单"));
        ACTIONS.put(LOG_ACTION_GENERATE_QR_CODE, new ActionType("访客预约", "生成访客二维码"));
        ACTIONS.put(LOG_ACTION_READ_APPOINT, new ActionType("访客预约", "查看访客预约单"));

        ACTIONS.put(LOG_ACTION_CREATE_VISIT_RECORD, new ActionType("访客登记", "创建访客登记单"));
        ACTIONS.put(LOG_ACTION_READ_VISIT_RECORD, new ActionType("访客登记", "查看访客登记详情"));
        ACTIONS.put(LOG_ACTION_READ_QRCODE_VISIT_RECORD, new ActionType("访客登记", "查看访客登记单二维码通行证"));
    }

    /**
     * SOURCE retention means the annotation is only checked by tooling at build time and is absent
     * at runtime, so nothing stops other ints from reaching ACTIONS.
     */
    @IntDef({
            LOG_ACTION_CREATE_APPOINT,
            LOG_ACTION_GENERATE_QR_CODE,
            LOG_ACTION_READ_APPOINT,
            LOG_ACTION_CREATE_VISIT_RECORD,
            LOG_ACTION_READ_VISIT_RECORD,
            LOG_ACTION_READ_QRCODE_VISIT_RECORD,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogType {
    }
}
