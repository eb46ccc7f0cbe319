/*
 * Reads the class named by the first type argument of a class's generic superclass, climbing plain
 * superclasses until one is parameterized or the AppCompatActivity/Fragment base is reached, and
 * can instantiate that class through its no-arg constructor. It also reaches declared methods and
 * fields reflectively, forcing them accessible. Failures are logged or printed and yield null
 * rather than propagating.
 */
package hik.business.bbg.tlnphone.push.uitls;

import androidx.annotation.Keep;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import unnamed.TlnpushLogger;

@Keep
public class ReflectUtils<P> {

    public static final String FIND_ACTIVITY = "androidx.appcompat.app.AppCompatActivity";
    public static final String FIND_FRAGMENT = "androidx.fragment.app.Fragment";
    private final static String TAG = "ReflectUtils";

    /**
     * Returns null when no name is found, since Class.forName(null) throws a NullPointerException
     * that is caught, or when the class has no usable no-arg constructor.
     */
    public static Object getGenericInstance(Class clz) {
        String clzName = getGenericName(clz);
        TlnpushLogger.error(TAG, clzName);
        Object obj = null;
        try {
            obj = Class.forName(clzName).newInstance();
        } catch (Exception e) {
            TlnpushLogger.error(TAG, e.getMessage());
        }
        return obj;
    }

    public static String getGenericName(Class clz) {
        String clzName;
        try {
            Type type = clz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // If the first type argument is a type variable or itself parameterized, this cast
                // fails; the catch then calls cycleClass, and getBaseGeneric returns null for that
                // parameterized superclass, so the result ends as null.
                Class parentClz = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
                clzName = parentClz.getName();
            } else {
                clzName = cycleClass(clz);
            }
        } catch (Exception e) {
            clzName = cycleClass(clz);
        }
        return clzName;
    }

    /**
     * Recurses with getGenericName: for B extends A and A extends Base<Foo>, B's superclass A is a
     * plain class, so A is examined next and Foo's name is returned.
     */
    public static String cycleClass(Class clz) {
        if (clz != null && (!FIND_ACTIVITY.equals(clz.getName()) && !FIND_FRAGMENT.equals(clz.getName()))) {
            Class superClass = getBaseGeneric(clz);
            return getGenericName(superClass);
        } else {
            return null;
        }
    }

    /**
     * Yields null when the superclass is parameterized, or when cls is Object or an interface,
     * because a null superclass is not an instance of Class.
     */
    public static Class getBaseGeneric(Class cls) {
        Class baseGenericClass = null;
        try {
            Type baseGenericType = cls.getGenericSuperclass();
            if (baseGenericType instanceof Class) {
                baseGenericClass = (Class) baseGenericType;
            }
        } catch (Exception e) {
        }
        return baseGenericClass;
    }

    /**
     * Only finds no-argument methods declared directly on clz; inherited methods are not found.
     */
    public static Method getObjMethod(Class clz, String method)  {
        Method res = null;
        try {
            res = clz.getDeclaredMethod(method);
            res.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Only fields declared on the runtime class itself are found, not those in superclasses. The
     * cast is unchecked, so a wrong T fails at the caller's assignment instead.
     */
    public static <T> T getObjFeild(Object obj, String field) {
        T res = null;
        try {
            Class clz = getObjClass(obj);
            Field feild = clz.getDeclaredField(field);
            feild.setAccessible(true);
            res = (T) feild.get(obj);
        } catch (Exception e) {
            TlnpushLogger.error(TAG, "getObjFeild " + e.getMessage());
        }
        return res;
    }


    public static void setObjFeild(Object obj, Object value, String field) {
        try {
            Class clz = getObjClass(obj);
            Field feild = clz.getDeclaredField(field);
            feild.setAccessible(true);
            feild.set(obj, value);
        } catch (Throwable e) {
            TlnpushLogger.error(TAG, "setObjFeild " + e.getMessage());
        }
    }

    public static Class getObjClass(Object obj) {
        Class clz = obj.getClass();
        return clz;
    }
}
