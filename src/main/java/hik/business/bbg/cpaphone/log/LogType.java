package hik.business.bbg.cpaphone.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志 type 选择
 * <p>
 * 1. 获取房屋
 * 2. 删除房屋
 * 3. 添加房屋
 * 4. 二维码通行
 * 5. 获取小区列表
 * 6. 访客一键呼叫
 * 7. 审核通过
 * 8. 添加室友
 * 9. 解绑/退租
 * 10. 续租
 * 11. 重新绑定
 * 12. 获取人脸信息
 * 14. 获取人脸URL
 * 15. 获取审核列表
 * 16. 切换房间
 * 17. 拍照提交
 * 113. 审核不通过
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LogType {
    /**
     * These numbers are what gets logged for each operation, so keep existing values unchanged. 13
     * has no constant, and 113 sits well apart from the rest.
     */
    int TYPE_GET_ROOMS = 1;
    int TYPE_DELETE_ROOMS = 2;
    int TYPE_ADD_ROOMS = 3;
    int TYPE_QRCODE_PASSAGE = 4;
    int TYPE_GET_COMMUNITY = 5;
    int TYPE_ONE_KEY_CALL = 6;
    int TYPE_AUDIT_PASS = 7;
    int TYPE_ADD_ROOMATE = 8;
    int TYPE_UNBIND_TENANT = 9;
    int TYPE_RELET = 10;
    int TYPE_REBIND = 11;
    int TYPE_GET_FACEINFO = 12;
    int TYPE_GET_FACE_URL = 14;
    int TYPE_GET_AUDITLIST = 15;
    int TYPE_SWITCH_ROOM = 16;
    int TYPE_POST_CHECK_FACE = 17;
    int TYPE_AUDIT_UNPASS = 113;
}
