// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager implements AutoCloseable {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixRegister = new HashMap<>();

    public TextureManager() {
        register(TextureAtlas.LOCATION_BLOCKS, new TextureAtlas(TextureAtlas.LOCATION_BLOCKS));
        register(TextureAtlas.LOCATION_PARTICLES, new TextureAtlas(TextureAtlas.LOCATION_PARTICLES));
    }

    /**
     * Stores the texture without loading it, unlike the game, which loads a texture from resources
     * when registering it.
     */
    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) old.close();
    }
    public ResourceLocation register(String name, DynamicTexture texture) {
        int index = prefixRegister.merge(name, 1, Integer::sum);
        ResourceLocation location = ResourceLocation.withDefaultNamespace(String.format(Locale.ROOT, "dynamic/%s_%d", name, index));
        register(location, texture);
        return location;
    }
    public AbstractTexture getTexture(ResourceLocation path) { return byPath.computeIfAbsent(path, SimpleTexture::new); }
    public AbstractTexture getTexture(ResourceLocation path, AbstractTexture defaultTexture) { return byPath.getOrDefault(path, defaultTexture); }
    public void release(ResourceLocation path) {
        AbstractTexture texture = byPath.remove(path);
        if (texture != null) texture.close();
    }
    @Override public void close() {
        byPath.values().forEach(AbstractTexture::close);
        byPath.clear();
    }
}
