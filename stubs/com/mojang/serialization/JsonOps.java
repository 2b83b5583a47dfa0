// Stand-in for Mojang DataFixerUpper serialization (com.mojang.serialization), written for blankmod.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.Map;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}
    @Override public JsonElement empty() { return JsonNull.INSTANCE; }
    @Override public JsonElement emptyMap() { return new JsonObject(); }
    @Override public JsonElement createString(String value) { return new JsonPrimitive(value); }
    @Override public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }
    @Override public DataResult<JsonElement> get(JsonElement input, String key) {
        return input instanceof JsonObject o && o.has(key) ? DataResult.success(o.get(key)) : DataResult.error(() -> "No key " + key + " in " + input);
    }
    /**
     * Any input that is not a JSON object, JsonNull included, yields a new object holding just
     * this key; the library's default set returns non-object, non-empty input unchanged.
     */
    @Override public JsonElement set(JsonElement map, String key, JsonElement value) {
        JsonObject out = new JsonObject();
        if (map instanceof JsonObject o) for (Map.Entry<String, JsonElement> e : o.entrySet()) out.add(e.getKey(), e.getValue());
        out.add(key, value);
        return out;
    }
}
