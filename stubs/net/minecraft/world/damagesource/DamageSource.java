// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 damageSourcePosition) {
        this.type = type; this.causingEntity = causingEntity; this.directEntity = directEntity; this.damageSourcePosition = damageSourcePosition;
    }
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public Entity getEntity() { return causingEntity; }
    public String getMsgId() { return type().msgId(); }
    public boolean isCreativePlayer() { return causingEntity instanceof Player player && player.getAbilities().instabuild; }
    public Vec3 getSourcePosition() { return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.position() : null; }
    public boolean is(ResourceKey<DamageType> damageTypeKey) { return type.is(damageTypeKey); }
    public DamageType type() { return type.value(); }
    public Holder<DamageType> typeHolder() { return type; }

    /**
     * With a source entity the key gains a .player suffix; the game uses the plain key there,
     * keeping .player for a killer found by kill credit and .item for a named held item.
     */
    public Component getLocalizedDeathMessage(LivingEntity livingEntity) {
        String key = "death.attack." + type().msgId();
        Entity source = causingEntity == null ? directEntity : causingEntity;
        return source == null ? Component.translatable(key, livingEntity.getDisplayName())
            : Component.translatable(key + ".player", livingEntity.getDisplayName(), source.getDisplayName());
    }

    @Override public String toString() { return "DamageSource (" + type().msgId() + ")"; }
}
