// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceKey<T>>> tags = new HashMap<>();
    private final Map<TagKey<T>, Set<ResourceKey<T>>> boundTags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, (ResourceLocation) null); }
    /**
     * The lifecycle argument is ignored, and the registry has no lifecycle or freezing at all,
     * while the game stores the lifecycle and refuses writes once frozen.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, com.mojang.serialization.Lifecycle lifecycle) { this(key, (ResourceLocation) null); }
    /**
     * With a default key this class acts like the game's defaulted registry: getKey, byId and get
     * fall back to that entry instead of giving null.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) { this.key = key; this.defaultKey = defaultKey; }

    public synchronized Holder.Reference<T> register(ResourceKey<T> key, T value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        Holder.Reference<T> ref = byValue.get(value);
        if (ref == null) ref = new Holder.Reference<>(this, key, value);
        ref.bindKey(key);
        ref.bindValue(value);
        byId.add(ref);
        byLocation.put(key.location(), ref);
        byKey.put(key, ref);
        byValue.put(value, ref);
        return ref;
    }
    /**
     * This always makes a holder, while the game throws when a registry does not allow intrusive
     * holders.
     */
    @Override public Holder.Reference<T> createIntrusiveHolder(T value) { return byValue.computeIfAbsent(value, v -> new Holder.Reference<>(this, null, v)); }

    /**
     * Tags bound here add to earlier bindings and are never removed, while the game replaces all
     * tags on each bind; only the cache is cleared.
     */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> map) {
        map.forEach((tag, holders) -> holders.forEach(h -> h.unwrapKey().ifPresent(k -> boundTags.computeIfAbsent(tag, t -> new HashSet<>()).add(k))));
        tags.clear();
    }
    boolean isInTag(TagKey<T> tag, ResourceKey<T> member) { return members(tag).contains(member); }
    // Tag members: the ones bound in code plus data/<ns>/tags/<registry>/<path>.json on the classpath.
    private synchronized Set<ResourceKey<T>> members(TagKey<T> tag) {
        Set<ResourceKey<T>> set = tags.get(tag);
        if (set != null) return set;
        set = new HashSet<>(boundTags.getOrDefault(tag, Set.of()));
        tags.put(tag, set);
        String path = "data/" + tag.location().getNamespace() + "/tags/" + key.location().getPath() + "/" + tag.location().getPath() + ".json";
        try {
            Enumeration<java.net.URL> urls = MappedRegistry.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) set.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (id.startsWith("#")) set.addAll(members(TagKey.create(key, ResourceLocation.parse(id.substring(1)))));
                        else set.add(ResourceKey.create(key, ResourceLocation.parse(id)));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't read tag " + path, e);
        }
        return set;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public ResourceLocation getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r != null && r.isBound() ? r.key().location() : defaultKey; }
    @Override public int getId(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? -1 : byId.indexOf(r); }
    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : getDefault(); }
    @Override public T get(ResourceLocation id) { Holder.Reference<T> r = byLocation.get(id); return r != null ? r.value() : getDefault(); }
    private T getDefault() { Holder.Reference<T> r = defaultKey == null ? null : byLocation.get(defaultKey); return r == null ? null : r.value(); }
    @Override public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)).map(Holder.Reference::value); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return Optional.ofNullable(byKey.get(key)); }
    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }
    @Override public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }
    @Override public boolean containsKey(ResourceKey<T> key) { return byKey.containsKey(key); }
    @Override public Stream<Holder.Reference<T>> holders() { return List.copyOf(byId).stream(); }
    @Override public Iterator<T> iterator() { return holders().map(Holder.Reference::value).iterator(); }
    @Override public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            public ResourceKey<? extends Registry<? extends T>> key() { return key; }
            public Stream<Holder.Reference<T>> listElements() { return holders(); }
            public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }
        };
    }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
