/*
 * Produces a Gson with the lenient adapters from TypeAdapters, either as a new instance or by
 * adding them to a builder the caller supplies.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonFactory {

    public static Gson createGson() {
        return registerAdapters(new GsonBuilder()).create();
    }

    public static GsonBuilder registerAdapters(@NonNull GsonBuilder builder) {
        // Primitive and boxed classes are registered separately because Gson matches adapters by
        // exact type; without the int entry, int fields would bypass IntegerAdapter.
        return builder.registerTypeAdapter(String.class, new TypeAdapters.StringAdapter())
                .registerTypeAdapter(int.class, new TypeAdapters.IntegerAdapter())
                .registerTypeAdapter(Integer.class, new TypeAdapters.IntegerAdapter())
                .registerTypeAdapter(Long.class, new TypeAdapters.LongAdapter())
                .registerTypeAdapter(long.class, new TypeAdapters.LongAdapter())
                .registerTypeAdapter(Double.class, new TypeAdapters.DoubleAdapter())
                .registerTypeAdapter(double.class, new TypeAdapters.DoubleAdapter());
    }
}
