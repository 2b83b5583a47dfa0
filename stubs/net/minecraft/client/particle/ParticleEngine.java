// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

// Providers by particle type; sprite sets read assets/<ns>/particles/<name>.json through the resource manager; particles tick here.
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new IdentityHashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlasSprite> atlas = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Queue<Particle> particlesToAdd = new ArrayDeque<>();
    private final Map<ParticleGroup, Integer> trackedParticleCounts = new HashMap<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }
    /**
     * Sprites load at registration here; the game fills sprite sets later, on resource reload,
     * from its stitched particle atlas.
     */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        MutableSpriteSet sprites = new MutableSpriteSet(loadSprites(id));
        spriteSets.put(id, sprites);
        providers.put(type, registration.create(sprites));
    }

    private List<TextureAtlasSprite> loadSprites(ResourceLocation id) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(id.withPath("particles/" + id.getPath() + ".json"));
        if (resource.isEmpty()) return sprites;
        try (Reader reader = resource.get().openAsReader()) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            if (json.has("textures")) for (JsonElement texture : json.getAsJsonArray("textures")) sprites.add(atlas.computeIfAbsent(ResourceLocation.parse(texture.getAsString()), name -> {
                int slot = atlas.size();
                // Each new texture name takes the next cell of a 64 by 64 grid in first-seen
                // order, so the 65th starts row two; no image is read.
                float u = (slot % 64) / 64.0F, v = (slot / 64) / 64.0F;
                return new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES, u, u + 1.0F / 64.0F, v, v + 1.0F / 64.0F);
            }));
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Failed to load description for particle " + id, e);
        }
        return sprites;
    }

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = makeParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) add(particle);
        return particle;
    }
    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Minecraft minecraft = Minecraft.getInstance();
        return provider == null || minecraft.level == null ? null : provider.createParticle(options, minecraft.level, x, y, z, xSpeed, ySpeed, zSpeed);
    }
    public void add(Particle particle) {
        if (particle.getParticleGroup().isPresent()) {
            ParticleGroup group = particle.getParticleGroup().get();
            int count = trackedParticleCounts.getOrDefault(group, 0);
            if (count >= group.getLimit()) return;
            trackedParticleCounts.put(group, count + 1);
        }
        particlesToAdd.add(particle);
    }
    public void tick() {
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle particle = it.next();
            particle.tick();
            if (!particle.isAlive()) {
                particle.getParticleGroup().ifPresent(group -> trackedParticleCounts.merge(group, -1, Integer::sum));
                it.remove();
            }
        }
        while (!particlesToAdd.isEmpty()) particles.add(particlesToAdd.poll());
    }
    public String countParticles() { return String.valueOf(particles.size()); }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites;

        MutableSpriteSet(List<TextureAtlasSprite> sprites) { this.sprites = List.copyOf(sprites); }

        @Override public TextureAtlasSprite get(int age, int lifetime) { return sprites.get(age * (sprites.size() - 1) / lifetime); }
    }
}
