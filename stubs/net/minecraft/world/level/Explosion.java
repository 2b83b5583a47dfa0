// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// The game's explosion: rays find the blocks to blow, entities in range are hurt and pushed, then the blocks go (no drops).
public class Explosion {
    private static final ExplosionDamageCalculator EXPLOSION_DAMAGE_CALCULATOR = new ExplosionDamageCalculator();
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final RandomSource random = RandomSource.create();
    private final Level level;
    private final double x, y, z;
    private final Entity source;
    private final float radius;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final ParticleOptions smallExplosionParticles;
    private final ParticleOptions largeExplosionParticles;
    private final Holder<SoundEvent> explosionSound;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final Map<Player, Vec3> hitPlayers = new HashMap<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator damageCalculator, double x, double y, double z, float radius,
            boolean fire, BlockInteraction blockInteraction, ParticleOptions smallExplosionParticles, ParticleOptions largeExplosionParticles, Holder<SoundEvent> explosionSound) {
        this.level = level;
        this.source = source;
        this.radius = radius;
        this.x = x;
        this.y = y;
        this.z = z;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.damageSource = damageSource == null ? level.damageSources().explosion(this) : damageSource;
        // A null calculator always becomes the shared default here; the game gives an explosion
        // that has a source entity a calculator based on that entity, which lets the entity change
        // block resistance and whether blocks may explode.
        this.damageCalculator = damageCalculator == null ? EXPLOSION_DAMAGE_CALCULATOR : damageCalculator;
        this.smallExplosionParticles = smallExplosionParticles;
        this.largeExplosionParticles = largeExplosionParticles;
        this.explosionSound = explosionSound;
    }

    // Share of rays from the entity's box to the centre that no block stops.
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.getBoundingBox();
        double sx = 1.0 / ((box.maxX - box.minX) * 2.0 + 1.0), sy = 1.0 / ((box.maxY - box.minY) * 2.0 + 1.0), sz = 1.0 / ((box.maxZ - box.minZ) * 2.0 + 1.0);
        double ox = (1.0 - Math.floor(1.0 / sx) * sx) / 2.0, oz = (1.0 - Math.floor(1.0 / sz) * sz) / 2.0;
        if (sx < 0.0 || sy < 0.0 || sz < 0.0) return 0.0F;
        int seen = 0, total = 0;
        for (double a = 0.0; a <= 1.0; a += sx) for (double b = 0.0; b <= 1.0; b += sy) for (double c = 0.0; c <= 1.0; c += sz) {
            Vec3 from = new Vec3(box.minX + (box.maxX - box.minX) * a + ox, box.minY + (box.maxY - box.minY) * b, box.minZ + (box.maxZ - box.minZ) * c + oz);
            if (entity.level().clip(new ClipContext(from, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).getType() == HitResult.Type.MISS) seen++;
            total++;
        }
        return (float) seen / total;
    }

    public void explode() {
        Set<BlockPos> set = new HashSet<>();
        // The game first sends an EXPLODE game event at the centre, which this stub does not.
        for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) {
            if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
            double dx = i / 15.0 * 2.0 - 1.0, dy = j / 15.0 * 2.0 - 1.0, dz = k / 15.0 * 2.0 - 1.0;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= len; dy /= len; dz /= len;
            float power = radius * (0.7F + level.random.nextFloat() * 0.6F);
            double px = x, py = y, pz = z;
            for (; power > 0.0F; power -= 0.22500001F) {
                BlockPos pos = BlockPos.containing(px, py, pz);
                if (!level.isInWorldBounds(pos)) break;
                BlockState state = level.getBlockState(pos);
                FluidState fluid = level.getFluidState(pos);
                Optional<Float> resistance = damageCalculator.getBlockExplosionResistance(this, level, pos, state, fluid);
                if (resistance.isPresent()) power -= (resistance.get() + 0.3F) * 0.3F;
                if (power > 0.0F && damageCalculator.shouldBlockExplode(this, level, pos, state, power)) set.add(pos);
                px += dx * 0.3F; py += dy * 0.3F; pz += dz * 0.3F;
            }
        }
        toBlow.addAll(set);
        float size = radius * 2.0F;
        AABB area = new AABB(Math.floor(x - size - 1.0), Math.floor(y - size - 1.0), Math.floor(z - size - 1.0),
                Math.floor(x + size + 1.0), Math.floor(y + size + 1.0), Math.floor(z + size + 1.0));
        Vec3 center = center();
        for (Entity entity : level.getEntities(source, area)) {
            if (entity.ignoreExplosion(this)) continue;
            double dist = Math.sqrt(entity.distanceToSqr(center)) / size;
            if (dist > 1.0) continue;
            // The eye height is used for every entity here; the game uses the feet height for
            // primed TNT.
            double ex = entity.getX() - x, ey = entity.getEyeY() - y, ez = entity.getZ() - z;
            double len = Math.sqrt(ex * ex + ey * ey + ez * ez);
            if (len == 0.0) continue;
            ex /= len; ey /= len; ez /= len;
            if (damageCalculator.shouldDamageEntity(this, entity)) entity.hurt(damageSource, damageCalculator.getEntityDamageAmount(this, entity));
            // The game also scales this push for living entities by one minus their explosion
            // knockback resistance attribute, which is skipped here.
            double push = (1.0 - dist) * getSeenPercent(center, entity) * damageCalculator.getKnockbackMultiplier(entity);
            Vec3 knockback = new Vec3(ex * push, ey * push, ez * push);
            entity.setDeltaMovement(entity.getDeltaMovement().add(knockback));
            // The game also leaves out creative players who are flying.
            if (entity instanceof Player player && !player.isSpectator()) hitPlayers.put(player, knockback);
        }
    }

    public void finalizeExplosion(boolean spawnParticles) {
        if (level.isClientSide) {
            level.playLocalSound(x, y, z, explosionSound.value(), SoundSource.BLOCKS, 4.0F, (1.0F + (level.random.nextFloat() - level.random.nextFloat()) * 0.2F) * 0.7F, false);
        }
        if (spawnParticles) {
            ParticleOptions particle = radius >= 2.0F && interactsWithBlocks() ? largeExplosionParticles : smallExplosionParticles;
            level.addParticle(particle, x, y, z, 1.0, 0.0, 0.0);
        }
        if (interactsWithBlocks()) {
            List<BlockPos> shuffled = new ArrayList<>(toBlow);
            Collections.shuffle(shuffled, new java.util.Random(random.nextLong()));
            for (BlockPos pos : shuffled) {
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) continue;
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                state.getBlock().wasExploded(level, pos, this);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolidRender(level, pos.below())) {
                    level.setBlockAndUpdate(pos, BaseFireBlock.getState(level, pos));
                }
            }
        }
    }

    public boolean interactsWithBlocks() { return blockInteraction != BlockInteraction.KEEP; }
    public BlockInteraction getBlockInteraction() { return blockInteraction; }
    public Entity getDirectSourceEntity() { return source; }
    public float radius() { return radius; }
    public Vec3 center() { return new Vec3(x, y, z); }

    public LivingEntity getIndirectSourceEntity() {
        // Primed TNT gives null here; the game returns the TNT's owner.
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity owner) return owner;
        return null;
    }

    /**
     * The game's enum also has DESTROY_WITH_DECAY and TRIGGER_BLOCK.
     */
    public enum BlockInteraction { KEEP, DESTROY }
}
