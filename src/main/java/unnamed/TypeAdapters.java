package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapters that accept loose server values: numeric fields take an empty string or the text
 * "null" as zero, and String fields take any JSON primitive. In each class the interface methods
 * delegate to public helpers of the same shape, so the conversions can also be called directly.
 */
public final class TypeAdapters {
    public static final class StringAdapter implements JsonDeserializer<String>, JsonSerializer<String> {
        @Override
        public String deserialize(JsonElement jsonElement, Type   type, JsonDeserializationContext   jsonDeserializationContext) throws JsonParseException {
            return deserializeString(jsonElement, type, jsonDeserializationContext);
        }

        @Override
        public JsonElement serialize(String   s, Type   type, JsonSerializationContext   jsonSerializationContext) {
            return serializeString(s, type, jsonSerializationContext);
        }

        public String deserializeString(JsonElement jsonElement, Type   type, JsonDeserializationContext   jsonDeserializationContext) throws JsonParseException {
            // Numbers and booleans come back as their text, so 12 becomes "12" and true becomes
            // "true". A JSON object or array is not a primitive, so getAsJsonPrimitive throws.
            return jsonElement.getAsJsonPrimitive().getAsString();
        }

        public JsonElement serializeString(String value, Type type, JsonSerializationContext jsonSerializationContext) {
            // A null value is written as an empty string rather than JSON null.
            return new JsonPrimitive(value != null ? value : "");
        }
    }

    public static final class IntegerAdapter implements JsonDeserializer<Integer>, JsonSerializer<Integer> {
        @Override
        public Integer deserialize(JsonElement jsonElement, Type   type, JsonDeserializationContext   jsonDeserializationContext) throws JsonParseException {
            return deserializeInteger(jsonElement, type, jsonDeserializationContext);
        }

        @Override
        public JsonElement serialize(Integer integer, Type   type, JsonSerializationContext   jsonSerializationContext) {
            return serializeInteger(integer, type, jsonSerializationContext);
        }

        public Integer deserializeInteger(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                // This first pass only looks for empty or "null" text and returns 0. Any failure
                // here, such as getAsString on a JSON object, is ignored so that the element is
                // still tried as a number below.
                String content = jsonElement.getAsString();
                if (content.equals("") || content.equals("null")) {
                    return 0;
                }
            } catch (Exception ex) {
            }

            try {
                // Numeric strings parse, so "42" gives 42, and a JSON number with a fraction is
                // truncated, so 1.5 gives 1. Text such as "abc" fails and is rethrown as
                // JsonParseException.
                return jsonElement.getAsInt();
            } catch (Exception e) {
                throw new JsonParseException(e);
            }
        }

        public JsonElement serializeInteger(Integer value, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(value);
        }
    }

    public static final class LongAdapter implements JsonDeserializer<Long>, JsonSerializer<Long> {
        @Override
        public Long deserialize(JsonElement jsonElement, Type   type, JsonDeserializationContext   jsonDeserializationContext) throws JsonParseException {
            return deserializeLong(jsonElement, type, jsonDeserializationContext);
        }

        @Override
        public JsonElement serialize(Long aLong, Type   type, JsonSerializationContext   jsonSerializationContext) {
            return serializeLong(aLong, type, jsonSerializationContext);
        }

        public Long deserializeLong(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                // Same two steps as IntegerAdapter: empty or "null" text gives 0L, and anything
                // else must read as a long.
                String content = jsonElement.getAsString();
                if (content.equals("") || content.equals("null")) {
                    return 0L;
                }
            } catch (Exception ex) {
            }

            try {
                // A quoted value beyond the long range, such as "9223372036854775808", fails here
                // and becomes JsonParseException.
                return jsonElement.getAsLong();
            } catch (Exception e) {
                throw new JsonParseException(e);
            }
        }

        public JsonElement serializeLong(Long value, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(value);
        }
    }

    public static final class DoubleAdapter implements JsonDeserializer<Double>, JsonSerializer<Double> {
        @Override
        public Double deserialize(JsonElement jsonElement, Type   type, JsonDeserializationContext   jsonDeserializationContext) throws JsonParseException {
            return deserializeDouble(jsonElement, type, jsonDeserializationContext);
        }

        @Override
        public JsonElement serialize(Double aDouble, Type   type, JsonSerializationContext   jsonSerializationContext) {
            return serializeDouble(aDouble, type, jsonSerializationContext);
        }

        public Double deserializeDouble(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                // Same two steps: empty or "null" text gives 0.0. Otherwise "3.5" and 3.5 both
                // give 3.5, and non-numeric text becomes JsonParseException.
                String content = jsonElement.getAsString();
                if (content.equals("") || content.equals("null")) {
                    return 0.0;
                }
            } catch (Exception ex) {
            }

            try {
                return jsonElement.getAsDouble();
            } catch (Exception e) {
                throw new JsonParseException(e);
            }
        }

        public JsonElement serializeDouble(Double value, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(value);
        }
    }
}
