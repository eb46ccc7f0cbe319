package unnamed;

import java.lang.reflect.Method;

/**
 * 类名：ReflectionUtils
 * 功能：反射工具类
 * 参数1：对象
 * 参数2：方法名
 * 返回值：String类型
 */
public class ReflectionUtils {

    /**
     * 调用对象的String类型getter方法
     *
     * @param obj        对象
     * @param methodName 方法名
     * @return String类型的返回值
     */
    public static String invokeStringGetter(Object obj, String methodName) {
        // 初始化返回值为空字符串
        String result = "";

        // 查找对象的方法
        Method method = findMethod(obj.getClass(), methodName);

        // 判断方法是否存在
        if (method != null) {
            // A getter returning null gives null, not "". A non-String return fails the cast and
            // is swallowed, leaving "".
            try {
                // 调用方法
                result = (String) method.invoke(obj);
            } catch (Exception e) {
                // 调用方法失败时忽略，返回空字符串
            }
        }
        // 返回结果
        return result;
    }
    /**
     * 查找类中的方法
     *
     * @param clazz      类
     * @param methodName 方法名
     * @return 方法对象
     */
    public static Method findMethod(Class clazz, String methodName) {
        // 初始化结果变量
        Method result = null;
        // getMethod finds only public no-argument methods, including inherited ones. If none
        // exists, it prints a trace and returns null.
        try {
            // 获取类的方法
            result = clazz.getMethod(methodName);
        } catch (NoSuchMethodException e) {
            // 由于方法可能不存在，所以捕获异常并进行相应的处理
            e.printStackTrace();
        }
        // 返回结果
        return result;
    }
}
