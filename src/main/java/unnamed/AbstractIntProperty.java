/*
 * Adapts android.util.Property to int-valued properties of a target of type T: get returns the
 * subclass's getValue result, and set casts the target and value, then unboxes the Integer into
 * the int setValue that subclasses implement.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractIntProperty<T> extends Property {
    @Override
    @NonNull
    public Object get(@NonNull Object target) {
        return getValue(((T)target));
    }

    @SuppressLint("NewApi")
    @Override
    public void set(@NonNull Object object, @NonNull Object value) {
        // The cast throws ClassCastException for any value that is not an Integer, and unboxing a
        // null Integer throws NullPointerException.
        setValue(((T)object), ((Integer)value));
    }

    public AbstractIntProperty(@Nullable String name) {
        super(Integer.class, name);
    }

    public abstract @NonNull Integer getValue(@NonNull T t);

    public abstract void setValue(@NonNull T t, int value);
    @SuppressLint("NewApi")
    public final void setValue(@NonNull T t, @NonNull Integer value) {
        this.setValue(t, value.intValue());
    }

}
