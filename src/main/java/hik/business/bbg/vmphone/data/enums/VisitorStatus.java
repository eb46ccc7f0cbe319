/*
 * Names the int codes for visitor or appointment states.
 */
package hik.business.bbg.vmphone.data.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means the annotation is dropped at compile time and gives no runtime checking.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VisitorStatus {

    int NORMAL = 1; // 正常
    int LATE = 2; // 迟到
    int INVALID = 3; // 预约失败
    int DUE_AND_LEAVE = 5; // 过期已离场
    int LEAVE = 6; //已离场
    int DUE_NOT_LEAVE = 7; //过期未离场
    int ARRIVED = 8; //已到达

}
