/*
 * Client particle for a lava-sprayer flame that flies as a stretched, camera-facing flame tongue,
 * then cross-fades into drifting smoke or a small glowing ember. Each tick moves it by its
 * velocity with a ray clip against block collision shapes, removing it on the first hit, then
 * takes its next velocity from SprayerFlameMotion. Rendering derives every visual value from age
 * plus partial tick. A random burn time sets when the flame fades, and the rest of the 200-tick
 * lifetime is spent as smoke or ember. The static register method binds a sprite-set provider to
 * the particle type.
 */
package com.example.blankmod.client;

import com.example.blankmod.ModParticles;
import com.example.blankmod.SprayerFlameMotion;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import org.joml.Vector3f;

public final class LavaSprayFlameParticle extends TextureSheetParticle {
    /**
     * Caps the number of these particles the particle engine keeps alive at once at 1,536.
     */
    private static final ParticleGroup SPRAY_GROUP = new ParticleGroup(1_536);
    /**
     * Sprites are picked as a fraction of 0..8: index 0 for flame and ember, 1 to 8 for smoke as
     * it ages.
     */
    private static final int SPRITE_LAST_INDEX = 8;
    /**
     * Ticks over which the flame fades out and smoke or ember fades in, ending at burnTicks.
     */
    private static final int CROSSFADE_TICKS = 8;

    private final SpriteSet sprites;
    private final float initialSize;
    /**
     * Random offset shared by flicker, curl and roll, so neighbouring particles do not pulse in
     * step.
     */
    private final float phase;
    /**
     * Between 28 and 36 ticks.
     */
    private final int burnTicks;
    /**
     * On average one particle in eight becomes an ember instead of smoke.
     */
    private final boolean ember;
    private boolean jet;
    /**
     * The tongue never reaches further back than this point.
     */
    private Vec3 launchPosition;
    /**
     * Last non-zero travel direction, so the tongue keeps an orientation when velocity reaches
     * zero.
     */
    private Vec3 lastDirection = new Vec3(0.0, 0.0, -1.0);

    private LavaSprayFlameParticle(
            ClientLevel level, double x, double y, double z,
            double velocityX, double velocityY, double velocityZ, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        xd = velocityX;
        yd = velocityY;
        zd = velocityZ;
        lifetime = 200;
        initialSize = 0.16f + random.nextFloat() * 0.10f;
        quadSize = initialSize;
        phase = random.nextFloat() * Mth.TWO_PI;
        burnTicks = 36 - random.nextInt(9);
        ember = random.nextInt(8) == 0;
        // With no gravity and no friction, velocity changes only through SprayerFlameMotion.
        gravity = 0.0f;
        friction = 1.0f;
        hasPhysics = true;
        launchPosition = new Vec3(x, y, z);
        setSprite(sprites.get(0, SPRITE_LAST_INDEX));
    }

    @Override
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age >= lifetime) {
            remove();
            return;
        }
        Vec3 velocity = new Vec3(xd, yd, zd);
        if (velocity.lengthSqr() > 1.0E-8) {
            lastDirection = velocity.normalize();
        }
        move(xd, yd, zd);
        // A collision or non-finite position in move removes the particle, and age and velocity
        // are then left unchanged.
        if (!isAlive()) {
            return;
        }
        // Age is passed before incrementing, so the first motion step sees age 0.
        velocity = SprayerFlameMotion.advanceVelocity(velocity, age++);
        setParticleSpeed(velocity.x, velocity.y, velocity.z);
    }

    @Override
    public void move(double dx, double dy, double dz) {
        // Replaces the default movement with one block ray clip per step that ignores fluids and
        // does no sliding along surfaces.
        Vec3 start = new Vec3(x, y, z);
        Vec3 end = start.add(dx, dy, dz);
        // Any block collision along the step ends the particle at the hit point.
        BlockHitResult hit = level.clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                CollisionContext.empty()));
        if (hit.getType() != HitResult.Type.MISS) {
            setPos(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z);
            remove();
            return;
        }
        setPos(end.x, end.y, end.z);
        // A non-finite position, for example from a NaN or infinite velocity, removes the
        // particle.
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
            remove();
        }
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        float time = age + partialTick;
        // cooling runs from 0 at burnTicks - 8 to 1 at burnTicks. With burnTicks 30, time 26 gives
        // smooth(0.5) = 0.5, so the flame and its successor each draw at about half strength.
        float cooling = smooth((time - (burnTicks - CROSSFADE_TICKS)) / CROSSFADE_TICKS);
        // Two sines at unrelated rates make brightness vary between 0.76 and 1.0.
        float flicker = 0.88f
                + 0.08f * Mth.sin(time * 1.71f + phase)
                + 0.04f * Mth.sin(time * 2.83f + phase * 2.0f);
        // During the crossfade both branches run, so the flame and the smoke or ember are drawn in
        // the same frame.
        if (cooling < 1.0f) {
            setSprite(sprites.get(0, SPRITE_LAST_INDEX));
            rCol = 1.0f;
            // Colour moves from pale yellow to deep orange over the whole burn.
            gCol = Mth.lerp(smooth(time / burnTicks), 1.0f, 0.55f);
            bCol = Mth.lerp(smooth(time / burnTicks), 0.90f, 0.18f);
            alpha = (1.0f - cooling) * flicker * 0.90f;
            renderTongue(buffer, camera, partialTick, time);
        }
        if (cooling > 0.0f) {
            // smokeAge starts at the beginning of the crossfade and reaches 1 at lifetime; with
            // burnTicks 30 it is (time - 22) / 178.
            float smokeAge = Mth.clamp(
                    (time - burnTicks + CROSSFADE_TICKS) / (lifetime - burnTicks + CROSSFADE_TICKS),
                    0.0f, 1.0f);
            float fade = 1.0f - smooth(smokeAge);
            if (ember) {
                setSprite(sprites.get(0, SPRITE_LAST_INDEX));
                rCol = 1.0f;
                gCol = 0.30f;
                bCol = 0.035f;
                alpha = cooling * fade * flicker * 0.55f;
                quadSize = initialSize * 0.32f;
            } else {
                // Frames 1 to 8 advance evenly over smokeAge; the min keeps smokeAge 1 on frame 8
                // instead of 9.
                int frame = 1 + Math.min(7, (int) (smokeAge * 8.0f));
                setSprite(sprites.get(frame, SPRITE_LAST_INDEX));
                float grey = Mth.lerp(smokeAge, 0.22f, 0.43f);
                rCol = grey;
                gCol = grey * 0.95f;
                bCol = grey * 0.88f;
                alpha = cooling * fade * 0.32f;
                // Smoke grows by up to 65 percent, all within the first third of smokeAge, because
                // smooth saturates once its argument reaches 1.
                quadSize = initialSize * (jet ? 0.65f : 1.0f) * (1.0f + smooth(smokeAge * 3.0f) * 0.65f);
            }
            // Setting oRoll equal to roll removes tick interpolation, so the slow rotation follows
            // time directly.
            oRoll = roll = phase + time * 0.018f;
            super.render(buffer, camera, partialTick);
        }
    }

    private void renderTongue(VertexConsumer buffer, Camera camera, float partialTick, float time) {
        Vec3 world = new Vec3(
                Mth.lerp(partialTick, xo, x),
                Mth.lerp(partialTick, yo, y),
                Mth.lerp(partialTick, zo, z));
        Vec3 center = world.subtract(camera.getPosition());
        // Crossing the travel direction with the ray toward the camera gives a side axis
        // perpendicular to both, so the ribbon faces the viewer. When the particle moves straight
        // along that ray the cross product vanishes, and the camera's right axis is used instead.
        Vec3 side = lastDirection.cross(center.scale(-1.0));
        if (side.lengthSqr() < 1.0E-8) {
            Vector3f right = new Vector3f(1.0f, 0.0f, 0.0f).rotate(camera.rotation());
            side = new Vec3(right.x, right.y, right.z);
        } else {
            side = side.normalize();
        }
        double width = initialSize * (jet ? 0.65 : 1.0);
        // Capping by distance travelled keeps a new tongue from reaching behind its launch point.
        double length = Math.min(jet ? 1.15 : 0.80, world.distanceTo(launchPosition));
        // Too short for a ribbon, so a plain billboard as wide as the ribbon is drawn instead.
        if (length < width) {
            quadSize = (float) width;
            super.render(buffer, camera, partialTick);
            return;
        }
        // Three segments, one quad each. Half-width is width * (0.30 + 0.70 sin(pi t)): 0.30 at
        // both ends and about 0.91 at t = 1/3 and 2/3. Texture v runs along the length.
        for (int segment = 0; segment < 3; segment++) {
            double t0 = segment / 3.0;
            double t1 = (segment + 1) / 3.0;
            Vec3 a = tonguePoint(center, side, t0, length, width, time);
            Vec3 b = tonguePoint(center, side, t1, length, width, time);
            double wa = width * (0.30 + Math.sin(Math.PI * t0) * 0.70);
            double wb = width * (0.30 + Math.sin(Math.PI * t1) * 0.70);
            float v0 = Mth.lerp((float) t0, getV0(), getV1());
            float v1 = Mth.lerp((float) t1, getV0(), getV1());
            vertex(buffer, a.add(side.scale(wa)), getU1(), v0);
            vertex(buffer, a.subtract(side.scale(wa)), getU0(), v0);
            vertex(buffer, b.subtract(side.scale(wb)), getU0(), v1);
            vertex(buffer, b.add(side.scale(wb)), getU1(), v1);
        }
    }

    private Vec3 tonguePoint(Vec3 head, Vec3 side, double t, double length, double width, float time) {
        // A lateral wave that moves with time and is zero at both ends because of the sin(pi t)
        // factor, so head and tail stay on the travel line.
        double curl = Math.sin(time * 0.43 + phase + t * 4.0) * Math.sin(t * Math.PI) * width * 0.45;
        // Points run from the head at t 0 back along the travel direction to the tail at t 1.
        return head.subtract(lastDirection.scale(t * length)).add(side.scale(curl));
    }

    private void vertex(VertexConsumer buffer, Vec3 position, float u, float v) {
        // Positions are camera-relative and lit full bright.
        buffer.addVertex((float) position.x, (float) position.y, (float) position.z)
                .setUv(u, v).setColor(rCol, gCol, bCol, alpha).setLight(LightTexture.FULL_BRIGHT);
    }

    /**
     * Smoothstep on a value clamped to 0..1: 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static float smooth(float value) {
        float t = Mth.clamp(value, 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public int getLightColor(float partialTick) {
        // Burning flames and embers glow; smoke takes the world light at its position.
        return age < burnTicks || ember ? LightTexture.FULL_BRIGHT : super.getLightColor(partialTick);
    }

    @Override
    public AABB getRenderBoundingBox(float partialTick) {
        // The fixed 1.5-block margin covers the tongue, which reaches up to 1.15 blocks behind the
        // head.
        return new AABB(x - 1.5, y - 1.5, z - 1.5, x + 1.5, y + 1.5, z + 1.5);
    }

    @Override
    public Optional<ParticleGroup> getParticleGroup() {
        return Optional.of(SPRAY_GROUP);
    }

    /**
     * Moves the particle to a new start with no interpolation from its old place and resets the
     * launch point, so the tongue length starts again from zero.
     */
    void relocate(Vec3 position, Vec3 velocity) {
        setPos(position.x, position.y, position.z);
        xo = position.x;
        yo = position.y;
        zo = position.z;
        launchPosition = position;
        if (velocity.lengthSqr() > 1.0E-8) {
            lastDirection = velocity.normalize();
        }
        setParticleSpeed(velocity.x, velocity.y, velocity.z);
    }

    /**
     * Jet particles draw at 65 percent of the initial size as billboard, tongue and smoke.
     */
    void setJet(boolean jet) {
        this.jet = jet;
        quadSize = initialSize * (jet ? 0.65f : 1.0f);
    }

    public static void register(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.LAVA_SPRAY_FLAME.get(), Provider::new);
    }

    /**
     * Holds the registered sprite set and passes it to every particle it creates.
     */
    private record Provider(SpriteSet sprites)
            implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(
                SimpleParticleType type, ClientLevel level,
                double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
            return new LavaSprayFlameParticle(
                    level, x, y, z, velocityX, velocityY, velocityZ, sprites);
        }
    }
}
