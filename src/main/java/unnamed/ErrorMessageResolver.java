package unnamed;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 错误信息解析工具类
 * 采用静态方法设计工具类，无需实例化
 */
public class ErrorMessageResolver {

    /**
     * 根据异常对象获取错误描述
     * @param e 异常对象
     * @return 返回错误描述字符串
     */
    public static String getErrorMessage(Throwable e) {
        // 判断异常对象是否是SocketTimeoutException类的实例
        return e instanceof SocketTimeoutException ? "连接超时,请重试" : // 如果是，返回"连接超时,请重试"
                e instanceof ConnectException ? "连接异常,请检测地址是否正确" : // 如果是ConnectException类的实例，返回"连接异常,请检测地址是否正确"
                        "请求失败,请重试"; // 否则返回"请求失败,请重试"
    }
}
