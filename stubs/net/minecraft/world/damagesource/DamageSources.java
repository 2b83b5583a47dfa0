// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registry) {
        this.damageTypes = registry.registryOrThrow(Registries.DAMAGE_TYPE);
        // The game's jar ships the vanilla damage_type files; here they are registered once from DamageTypes.bootstrap
        synchronized (damageTypes) {
            if (!damageTypes.containsKey(DamageTypes.GENERIC)) DamageTypes.bootstrap(((MappedRegistry<DamageType>) damageTypes)::register);
        }
    }

    private DamageSource source(ResourceKey<DamageType> damageTypeKey) { return new DamageSource(damageTypes.getHolderOrThrow(damageTypeKey)); }
    public DamageSource source(ResourceKey<DamageType> damageTypeKey, Entity causingEntity, Entity directEntity) {
        return new DamageSource(damageTypes.getHolderOrThrow(damageTypeKey), causingEntity, directEntity);
    }

    /**
     * These build a new DamageSource on every call; the game's DamageSources creates fixed sources
     * such as onFire and wither once and returns the same instance.
     */
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource thrown(Entity causingEntity, Entity indirectEntity) { return source(DamageTypes.THROWN, causingEntity, indirectEntity); }
    public DamageSource explosion(Explosion explosion) { return explosion != null ? explosion(explosion.getDirectSourceEntity(), explosion.getIndirectSourceEntity()) : explosion(null, null); }
    public DamageSource explosion(Entity causingEntity, Entity directEntity) {
        return source(directEntity != null && causingEntity != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, causingEntity, directEntity);
    }
}
