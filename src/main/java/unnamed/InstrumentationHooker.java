/*
 * Swaps the process's Instrumentation for a HookInstrumentation that wraps the current one. This
 * is done by reflection on the framework's ActivityThread, so later activity life-cycle calls pass
 * through the analytics handlers.
 */
package unnamed;

import android.app.Instrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * InstrumentationHooker 用于hook onCreate，onResume等事件
 * <p>
 *
 */
public class InstrumentationHooker {
    private static volatile InstrumentationHooker instance = null;

    /**
     * The constructor is public, so instances besides the singleton can be made.
     */
    public InstrumentationHooker() {

    }

    public static InstrumentationHooker getInstance() {
        if (instance == null) {
            synchronized (InstrumentationHooker.class) {
                if (instance == null) {
                    instance = new InstrumentationHooker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true once the field holds the wrapper, and false if any listed reflective step
     * throws. Each successful call wraps whatever Instrumentation is installed at that moment, so
     * a second call wraps the first wrapper and every lifecycle event then goes through both.
     */
    public boolean hookInstrumentation() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            // currentActivityThread is static, so the receiver passed to invoke is ignored.
            Object currentActivityThread = method.invoke(activityThreadClass);

            Field field = activityThreadClass.getDeclaredField("mInstrumentation");
            // The field is private, so access checks must be lifted before get and set.
            field.setAccessible(true);

            Instrumentation instrumentation = (Instrumentation) field.get(currentActivityThread);
            HookInstrumentation hookInstrumentation = new HookInstrumentation();
            // The original must be set before the swap so the wrapper can forward the first call
            // it receives.
            hookInstrumentation.setOriginal(instrumentation);
            field.set(currentActivityThread, hookInstrumentation);
            return true;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }
}
