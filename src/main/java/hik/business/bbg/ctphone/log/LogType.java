package hik.business.bbg.ctphone.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description 呼叫日志客户端事件类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LogType {
    /**
     * 开锁
     */
    int TYPE_UN_LOCK = 1;
    /**
     * 挂断
     */
    int TYPE_HANG_UP = 2;
    /**
     * 接听
     */
    int TYPE_ANSWER = 3;
    /**
     * 留言
     */
    int  TYPE_MESSAGE = 4;
}
