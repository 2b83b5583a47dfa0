// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.List;
import net.minecraft.core.HolderLookup;
import java.util.Optional;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    Style getStyle();
    ComponentContents getContents();
    List<Component> getSiblings();

    @Override default <T> Optional<T> visit(ContentConsumer<T> consumer) {
        Optional<T> r = getContents().visit(consumer);
        if (r.isPresent()) return r;
        for (Component c : getSiblings()) { r = c.visit(consumer); if (r.isPresent()) return r; }
        return Optional.empty();
    }
    default MutableComponent copy() { MutableComponent c = new MutableComponent(getContents(), new java.util.ArrayList<>(getSiblings()), getStyle()); return c; }

    static MutableComponent literal(String s) { return MutableComponent.create(PlainTextContents.create(s)); }
    static MutableComponent translatable(String key) { return MutableComponent.create(new TranslatableContents(key, null, new Object[0])); }
    static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, null, args)); }
    static MutableComponent empty() { return MutableComponent.create(PlainTextContents.EMPTY); }

    // JSON form of a component: text/translate/with, style flags, extra.
    class Serializer {
        private Serializer() {}

        /**
         * The registries argument goes unused here; the game serializes through registry-aware
         * ops.
         */
        public static String toJson(Component c, HolderLookup.Provider registries) { return serialize(c).toString(); }
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) { return json == null ? null : fromJson(new JsonParser().parse(json), registries); }
        public static MutableComponent fromJson(JsonElement json, HolderLookup.Provider registries) { return json == null ? null : deserialize(json); }

        static JsonElement serialize(Component c) {
            JsonObject o = new JsonObject();
            // Contents other than plain text and translation come out as empty text, and style
            // keeps only color and the five flags, each written only when true; the game also
            // keeps keybind, score, selector and nbt contents, click and hover events, insertion,
            // font and flags set to false.
            if (c.getContents() instanceof TranslatableContents t) {
                o.addProperty("translate", t.getKey());
                if (t.getFallback() != null) o.addProperty("fallback", t.getFallback());
                if (t.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.getArgs()) with.add(a instanceof Component ac ? serialize(ac) : a instanceof Number n ? new JsonPrimitive(n) : a instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            } else o.addProperty("text", c.getContents() instanceof PlainTextContents p ? p.text() : "");
            Style st = c.getStyle();
            if (st.getColor() != null) o.addProperty("color", st.getColor().serialize());
            if (st.isBold()) o.addProperty("bold", true);
            if (st.isItalic()) o.addProperty("italic", true);
            if (st.isUnderlined()) o.addProperty("underlined", true);
            if (st.isStrikethrough()) o.addProperty("strikethrough", true);
            if (st.isObfuscated()) o.addProperty("obfuscated", true);
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : c.getSiblings()) extra.add(serialize(s));
                o.add("extra", extra);
            }
            return o;
        }
        static MutableComponent deserialize(JsonElement json) {
            if (json.isJsonPrimitive()) return literal(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement e : json.getAsJsonArray()) { MutableComponent c = deserialize(e); if (first == null) first = c; else first.append(c); }
                return first == null ? empty() : first;
            }
            JsonObject o = json.getAsJsonObject();
            MutableComponent c;
            // Any object without translate is read as plain text, empty when text is absent, while
            // the game also reads keybind, score, selector and nbt objects.
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement a = with.get(i);
                    args[i] = a.isJsonPrimitive() ? (a.getAsJsonPrimitive().isNumber() ? a.getAsNumber() : a.getAsJsonPrimitive().isBoolean() ? (Object) a.getAsBoolean() : a.getAsString()) : deserialize(a);
                }
                c = MutableComponent.create(new TranslatableContents(o.get("translate").getAsString(), o.has("fallback") ? o.get("fallback").getAsString() : null, args));
            } else c = literal(o.has("text") ? o.get("text").getAsString() : "");
            Style st = Style.EMPTY;
            if (o.has("color")) {
                String color = o.get("color").getAsString();
                net.minecraft.ChatFormatting f = net.minecraft.ChatFormatting.getByName(color);
                st = f != null ? st.withColor(f) : st.withColor(TextColor.fromRgb(Integer.parseInt(color.substring(1), 16)));
            }
            if (o.has("bold")) st = st.withBold(o.get("bold").getAsBoolean());
            if (o.has("italic")) st = st.withItalic(o.get("italic").getAsBoolean());
            if (o.has("underlined")) st = st.withUnderlined(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) st = st.withStrikethrough(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) st = st.withObfuscated(o.get("obfuscated").getAsBoolean());
            c.setStyle(st);
            if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) c.append(deserialize(e));
            return c;
        }
    }
}
