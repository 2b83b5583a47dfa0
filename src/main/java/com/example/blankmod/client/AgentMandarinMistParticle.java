/*
 * Client-side orange spray mist particle that starts fully opaque and small, then over its first
 * 60 ticks fades toward a translucent alpha and grows, while MandarinSprayMotion supplies the
 * vertical velocity and per-age drag each tick. Block collision is off for the first move and on
 * from age 1; once it is on, move raycasts each step against block outlines and removes the
 * particle where it hits. Emitting code can switch a particle to the narrower jet shape with
 * setJet, or reposition it with relocate, which also stores the spray axes used by the debug log.
 * Provider builds instances from the registered sprite set.
 */
package com.example.blankmod.client;

import com.example.blankmod.MandarinSprayMotion;
import com.example.blankmod.ModParticles;
import com.mojang.logging.LogUtils;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import org.slf4j.Logger;

/** Mandarin-coloured spray mist that slows, fades and expands as it ages. */
public final class AgentMandarinMistParticle extends TextureSheetParticle {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final float BASE_ALPHA = 0.7F;
    private static final float DISTANT_ALPHA = 0.24F;
    private static final int EXPANSION_TICKS = 60;
    private static final int SPRITE_FRAME_COUNT = 23;
    private static final int PERSISTENT_SPRITE_FRAME = 18;
    private static final double COLLISION_EPSILON = 1.0E-5D;

    private final SpriteSet sprites;
    private final float initialSize;
    private boolean jet;
    private Vec3 sprayForward = new Vec3(0, 0, -1);
    private Vec3 sprayRight = new Vec3(1, 0, 0);
    private Vec3 sprayUp = new Vec3(0, 1, 0);
    /**
     * Static, so the age-20 debug line is logged for at most one particle per game tick across all
     * mist particles.
     */
    private static long lastMotionDebugTick = Long.MIN_VALUE;

    private AgentMandarinMistParticle(
            ClientLevel level, double x, double y, double z,
            double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        // The age limit is never reached in practice, so the particle goes away through move's
        // block-hit or non-finite checks or through other callers.
        this.lifetime = Integer.MAX_VALUE;
        this.initialSize = 0.30F + random.nextFloat() * 0.10F;
        this.quadSize = initialSize;
        this.friction = 0.985F;
        this.gravity = 0.0F;
        // Off for the spawn tick so the first move skips the block raycast; tick turns it on at
        // age 1 and setJet/relocate turn it on at once.
        this.hasPhysics = false;
        this.rCol = 1.0F;
        this.gCol = 0.50F + random.nextFloat() * 0.10F;
        this.bCol = 0.055F + random.nextFloat() * 0.035F;
        this.alpha = BASE_ALPHA;
        updateSprite();
    }

    @Override
    public void tick() {
        // Adjusted before super.tick so this tick's move already uses it; gravity is zero, so the
        // base tick adds no fall of its own.
        yd = MandarinSprayMotion.fallingVelocity(yd);
        super.tick();
        if (!isAlive()) return;
        if (age == 1) {
            hasPhysics = true;
        }
        // Example at age 30: progress 0.5, smoothFade 0.5, so alpha is 0.7 + 0.5 * (0.24 - 0.7) =
        // 0.47 and a puff is initialSize * 1.425; from age 60 on, every value stays at its final
        // level.
        float progress = Mth.clamp(age / (float) EXPANSION_TICKS, 0F, 1F);
        // The base tick has already damped this tick's velocity, so the drag for the current age
        // takes effect on the next tick.
        friction = MandarinSprayMotion.drag(age);
        if (SprayerMistClient.debugEnabled() && age == 20 && level.getGameTime() != lastMotionDebugTick) {
            lastMotionDebugTick = level.getGameTime();
            Vec3 velocity = new Vec3(xd, yd, zd);
            LOGGER.info(
                    "[Courier Sprayer Debug] particle age={} pos={} velocity={} components=({}, {}, {})",
                    age,
                    new Vec3(x, y, z),
                    velocity,
                    velocity.dot(sprayForward),
                    velocity.dot(sprayRight),
                    velocity.dot(sprayUp));
        }
        // Gradually trade the brief, bright spray for a stable, translucent puff.
        float smoothFade = progress * progress * (3.0F - 2.0F * progress);
        alpha = Mth.lerp(smoothFade, BASE_ALPHA, DISTANT_ALPHA);
        // Jets stay narrow and grow slightly; ordinary puffs expand noticeably.
        quadSize = jet
                ? (initialSize * 0.60F) * (1.0F + progress * 0.15F)
                : initialSize * (1.0F + progress * 0.85F);
        updateSprite();
    }

    @Override
    public void move(double dx, double dy, double dz) {
        Vec3 start = new Vec3(x, y, z);
        Vec3 requested = start.add(dx, dy, dz);
        if (hasPhysics) {
            BlockHitResult hit = level.clip(new ClipContext(
                    start, requested, ClipContext.Block.OUTLINE,
                    ClipContext.Fluid.NONE, CollisionContext.empty()));
            // The epsilon means a hit counts only when it lies strictly short of the requested end
            // point, so a path that merely ends on a surface still moves there normally.
            if (hit.getType() != HitResult.Type.MISS
                    && hit.getLocation().distanceToSqr(start) + COLLISION_EPSILON
                            < requested.distanceToSqr(start)) {
                setPos(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z);
                remove();
                return;
            }
        }
        setPos(requested.x, requested.y, requested.z);
        // Guards against runaway velocity leaving the particle at an infinite or NaN position.
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) remove();
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    private void updateSprite() {
        // Advance through the early frames, then hold on one persistent frame.
        int frame = Math.min(age + 1, PERSISTENT_SPRITE_FRAME);
        setSprite(sprites.get(frame, SPRITE_FRAME_COUNT));
    }

    void setJet(boolean jet) {
        this.jet = jet;
        // Sets the starting size at once; tick recomputes it from initialSize and jet on every
        // later tick.
        quadSize = initialSize * (jet ? 0.60F : 1.0F);
        if (jet) hasPhysics = true;
    }

    /**
     * Moves the particle to a new position with a new velocity and records the
     * spray axes used for the debug velocity breakdown.
     */
    void relocate(
            Vec3 position, Vec3 velocity, Vec3 forward, Vec3 right, Vec3 up) {
        setPos(position.x, position.y, position.z);
        // Resetting the previous position too keeps rendering from interpolating a streak from the
        // old spot.
        xo = position.x;
        yo = position.y;
        zo = position.z;
        setParticleSpeed(velocity.x, velocity.y, velocity.z);
        hasPhysics = true;
        // An axis that is null or nearly zero length leaves the previously stored axis in place,
        // so normalize never runs on a zero vector.
        if (forward != null && forward.lengthSqr() > 1.0E-10) {
            sprayForward = forward.normalize();
        }
        if (right != null && right.lengthSqr() > 1.0E-10) {
            sprayRight = right.normalize();
        }
        if (up != null && up.lengthSqr() > 1.0E-10) {
            sprayUp = up.normalize();
        }
    }

    public static void register(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.AGENT_MANDARIN_MIST.get(), Provider::new);
    }

    private record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(
                SimpleParticleType options, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz) {
            return new AgentMandarinMistParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
