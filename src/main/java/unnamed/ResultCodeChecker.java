package unnamed;

/**
 * 类型名：ResultCodeChecker（简称：ResultChecker）
 * 功能：响应结果码判断类
 */
public class ResultCodeChecker {

    /*
     * 判断响应结果是否成功
     *
     * @param result 响应结果对象
     * @param methodName 获取结果码的方法名
     * @return 如果响应结果码为"0"则返回true，否则返回false
     */
    public static boolean isSuccess(Object result,String methodName) {
       // Only the exact string "0" passes. A missing getter or a numeric return value yields ""
       // and counts as failure.
       return "0".equals(ReflectionUtils.invokeStringGetter(result,methodName));
    }
}
