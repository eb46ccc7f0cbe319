/*
 * Finds the class named by the first type argument of a class's nearest parameterized superclass
 * and instantiates it. It also reads or writes declared fields and looks up methods by name.
 * getGenericName and cycleClass call each other to climb the hierarchy, stopping at
 * AppCompatActivity, Fragment or a null class. Failures are logged or printed and come back as
 * null rather than thrown.
 */
package hik.bussiness.bbg.tlnphone.utils;

import androidx.annotation.Keep;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import unnamed.TlnpushLogger;

/**
 * 反射工具类
 */
@Keep
public class ReflectUtils<P> {
    public static final String FIND_ACTIVITY = "androidx.appcompat.app.AppCompatActivity";
    public static final String FIND_FRAGMENT = "androidx.fragment.app.Fragment";
    private static final String TAG = "ReflectUtils";

    public static Object getGenericInstance(Class<?> cls) {
        String name = getGenericName(cls);
        TlnpushLogger.error(TAG,name);
        Object data;
        try {
            // Needs an accessible no-argument constructor; a null name, a missing class or a
            // failing constructor all lead to null.
            data = Class.forName(name).newInstance();
        } catch (Exception e) {
            data = null;
            TlnpushLogger.error(TAG,e.getMessage());

        }

        return data;
    }

    public static String getGenericName(Class<?> cls) {
        String name;

        try {
            Type type = cls.getGenericSuperclass();
            // Example: for C extends A and A extends B<Foo>, the superclass of C is not
            // parameterized, so the climb moves to A and returns the name of Foo. A type argument
            // that is not a Class, such as a type variable, fails the cast and is handled like a
            // missing one.
            if (type instanceof ParameterizedType)
                name = ((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]).getName();
            else
                name = cycleClass(cls); // 父类不带泛型参数时，继续向上查找
        } catch (Exception e) {
            name = cycleClass(cls);

        }
        return name;
    }

    // 向上查找父类的泛型类型
    public static String cycleClass(Class<?> cls) {
        if (cls == null || FIND_ACTIVITY.equals(cls.getName()) || FIND_FRAGMENT.equals(cls.getName()))
            return null;
        Class<?> c = getBaseGeneric(cls);
        return getGenericName(c);
    }

    // 获取父类
    public static Class<?> getBaseGeneric(Class<?> cls) {
        Class<?> data = null;
        try {
            Type type = cls.getGenericSuperclass();
            // Returns the superclass only when it is raw. A parameterized one gives null here, but
            // getGenericName has already handled that case.
            if (type instanceof Class<?>)
                data = (Class<?>) type;
        } catch (Exception e) {
        }

        return data;
    }

    // 获取对象方法
    public static Method getObjMethod(Class cls, String methodName) {
        Method method = null;
        try {
            // Finds only a no-parameter method declared by this exact class; inherited methods are
            // not found, and the result is then null.
            method = cls.getDeclaredMethod(methodName);
            method.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method;
    }

    // 反射获取对象参数
    public static <T> T getObjFeild(Object obj, String name) {
        T data = null;
        try {
            // Only fields declared on the runtime class itself are found, not inherited ones; a
            // null obj throws inside the try, is logged, and yields null.
            Field field = getObjClass(obj).getDeclaredField(name);
            field.setAccessible(true);
            data = (T) field.get(obj);
        } catch (Exception e) {
            TlnpushLogger.error(TAG,"getObjFeild "+e.getMessage());

        }

        return data;
    }

    /**
     * 反射设置对象参数
     */
    public static void setObjFeild(Object obj, Object value, String name) {
        try {
            Field field = getObjClass(obj).getDeclaredField(name);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Throwable e) {
            TlnpushLogger.error(TAG,"setObjFeild "+e.getMessage());

        }
    }

    // 获取对象类型
    public static Class<?> getObjClass(Object obj) {
        return obj.getClass();
    }

}
