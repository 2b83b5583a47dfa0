/*
 * Client-side handling of high-explosive blasts and cannon-fire effects. An explosion payload
 * creates an expanding spherical blast-wave visual, a short-lived suppression point and a burst of
 * smoke particles, and queues an explosion sound; the explosion camera shake begins at the moment
 * that sound plays, either at once or after a tick delay. Cannon firing adds a separate, randomly
 * shaped camera shake, and the list of these shakes is capped. All effect state lives in static
 * lists that the client tick ages and prunes by dimension and game time, and the camera-angle
 * event sums the live shakes into clamped yaw, pitch and roll offsets. The level render stage
 * draws each wave as a sphere shell, using a refraction shader that samples a fresh copy of the
 * main framebuffer, or, in debug mode, a plain colored shell; non-debug waves are not drawn until
 * setRefractionShader supplies a shader.
 */
package com.example.blankmod.client;

import com.example.blankmod.CannonProjectileVelocityCompat;
import com.example.blankmod.ModSounds;
import com.example.blankmod.SoundWheelConfig;
import com.example.blankmod.SoundWheelNetworking;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.GlStateBackup;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class HeExplosionClient {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Ticks for which shouldSuppressOriginalSound keeps matching an explosion position; points
     * start at age 0 and the tick loop removes one when its next age would exceed this, so a point
     * matches for ages 0 through 20.
     */
    private static final int ORIGINAL_SOUND_SUPPRESSION_TICKS = 20;
    /**
     * Blast-wave lifetime in debug mode; outside debug mode a wave lives exactly as long as the
     * explosion camera shake.
     */
    private static final int DEBUG_LIFETIME_TICKS = 100;
    private static final int CAMERA_SHAKE_DURATION_TICKS = 18;
    /**
     * Explosion shake range is the larger of this and maxRadius times
     * CAMERA_SHAKE_RANGE_PER_RADIUS, e.g. radius 4 gives max(64, 40) = 64 blocks and radius 10
     * gives 100 blocks.
     */
    private static final double CAMERA_SHAKE_MIN_RANGE = 64.0;
    private static final double CAMERA_SHAKE_RANGE_PER_RADIUS = 10.0;
    /**
     * Peak explosion shake in degrees, before the distance, life and size envelopes scale it down.
     */
    private static final double CAMERA_SHAKE_BASE_DEGREES = 4.2;
    private static final int CANNON_FIRE_SHAKE_DURATION_TICKS = 14;
    /**
     * When this many cannon shakes are active, acceptCannonFireShake drops the oldest before
     * adding a new one.
     */
    private static final int MAX_ACTIVE_CANNON_FIRE_SHAKES = 24;
    private static final double CANNON_FIRE_SHAKE_BASE_DEGREES = 1.45;
    /**
     * Fraction of a wave's lifetime after which visualFade starts easing the refraction out.
     */
    private static final float BLAST_WAVE_VISUAL_FADE_START = 0.65f;
    /**
     * Applied only to the refraction wave in renderWave; debug shells use the unscaled
     * currentRadius.
     */
    private static final float BLAST_WAVE_VISUAL_RADIUS_MULTIPLIER = 1.65f;
    /**
     * Sphere mesh resolution: 20 by 40 gives 800 quads, or 3200 vertices, per wave per frame.
     */
    private static final int LATITUDE_SEGMENTS = 20;
    private static final int LONGITUDE_SEGMENTS = 40;
    /**
     * These lists are shared by the payload handlers, the tick handler and both render handlers;
     * each entry carries its dimension so that entries from another dimension are skipped or
     * discarded.
     */
    private static final List<BlastWaveVisual> ACTIVE_BLAST_WAVES = new ArrayList<>();
    private static final List<HeExplosionShake> ACTIVE_HE_SHAKES = new ArrayList<>();
    private static final List<CannonFireShake> ACTIVE_CANNON_FIRE_SHAKES = new ArrayList<>();
    private static final List<DelayedSound> DELAYED_SOUNDS = new ArrayList<>();
    private static final List<SuppressionPoint> SUPPRESSION_POINTS = new ArrayList<>();
    /**
     * Stays null until set; while null, render returns early unless debug mode is on.
     */
    private static ShaderInstance refractionShader;
    /**
     * Off-screen copy of the main color buffer, reused across frames and reallocated only when the
     * main target's size changes.
     */
    private static TextureTarget sceneCopy;
    /**
     * Along with the four viewport fields below, these are written by captureScene and read only
     * by the one-time log in renderWave.
     */
    private static int sceneFramebuffer;
    private static int sceneViewportX;
    private static int sceneViewportY;
    private static int sceneViewportWidth;
    private static int sceneViewportHeight;

    private HeExplosionClient() {
    }

    public static void setRefractionShader(ShaderInstance shader) {
        refractionShader = shader;
    }

    /**
     * Turns one explosion payload into its client effects; the wave, suppression point and smoke
     * are created immediately, while the sound and camera shake may wait for the tick countdown.
     */
    public static void accept(SoundWheelNetworking.HeExplosionPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a loaded level there is no dimension or game time to stamp the effects with, so
        // the payload is dropped entirely.
        if (minecraft.level == null) {
            return;
        }

        String dimension = minecraft.level.dimension().location().toString();
        boolean debug = SoundWheelConfig.BLAST_WAVE_DEBUG.get();
        // The same flag also picks the drawing path in render, so a wave's lifetime and look both
        // follow the debug setting.
        int lifetimeTicks = debug ? DEBUG_LIFETIME_TICKS : CAMERA_SHAKE_DURATION_TICKS;
        BlastWaveVisual visual = new BlastWaveVisual(
                dimension,
                payload.position(),
                payload.maxRadius(),
                minecraft.level.getGameTime(),
                lifetimeTicks,
                debug
        );
        ACTIVE_BLAST_WAVES.add(visual);
        // Age 0 starts the suppression window that shouldSuppressOriginalSound checks against this
        // exact position.
        SUPPRESSION_POINTS.add(new SuppressionPoint(payload.position(), 0));
        spawnHeSmoke(minecraft, payload.position(), payload.maxRadius());
        if (debug) {
            LOGGER.info(
                    "[Courier BlastWave Debug] created pos={} lifetimeTicks={} startRadius={} maxRadius={}",
                    visual.worldCenter(),
                    visual.lifetimeTicks(),
                    visual.currentRadius(),
                    visual.maxRadius()
            );
        }

        // A negative sound delay is clamped to 0, so it is handled as an immediate sound rather
        // than queued.
        DelayedSound sound = new DelayedSound(
                dimension,
                payload.position(),
                Math.max(0, payload.soundDelayTicks()),
                payload.volume(),
                payload.pitch(),
                payload.flakSound(),
                payload.maxRadius()
        );
        // With zero delay the sound and shake start in this call; otherwise the tick handler
        // counts the delay down and starts both later.
        if (sound.ticksRemaining() == 0) {
            play(sound);
            startHeShake(sound);
        } else {
            DELAYED_SOUNDS.add(sound);
        }
    }

    /**
     * Records a cannon-fire camera shake stamped with the current dimension and game time;
     * applyCameraShake later turns it into angle offsets.
     */
    public static void acceptCannonFireShake(Vec3 worldMuzzle, float visualScale, boolean sameStructure) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        if (ACTIVE_CANNON_FIRE_SHAKES.size() >= MAX_ACTIVE_CANNON_FIRE_SHAKES) {
            ACTIVE_CANNON_FIRE_SHAKES.remove(0);
        }
        // The clamp keeps visualScale within 0.65 to 3.5, which bounds both the shake's range and
        // its amplitude in applyCameraShake.
        ACTIVE_CANNON_FIRE_SHAKES.add(new CannonFireShake(
                minecraft.level.dimension().location().toString(),
                worldMuzzle,
                minecraft.level.getGameTime(),
                Math.clamp(visualScale, 0.65f, 3.5f),
                sameStructure
                ));
    }

    /**
     * Reports whether a sound at the given coordinates falls within one block (squared distance at
     * most 1.0) of a recent explosion position. When a level is loaded, the coordinates are first
     * passed through CannonProjectileVelocityCompat.projectToWorld.
     */
    public static boolean shouldSuppressOriginalSound(double x, double y, double z) {
        Minecraft minecraft = Minecraft.getInstance();
        Vec3 position = minecraft.level == null ? new Vec3(x, y, z) : CannonProjectileVelocityCompat.projectToWorld(minecraft.level, new Vec3(x, y, z));
        for (SuppressionPoint point : SUPPRESSION_POINTS) {
            if (point.age() <= ORIGINAL_SOUND_SUPPRESSION_TICKS
                    && point.position().distanceToSqr(position) <= 1.0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lowest priority makes this handler run after other listeners, so its offsets are added on
     * top of the angles they produce.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void applyCameraShake(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Returning early when both lists are empty avoids any work on frames without shakes.
        if (minecraft.level == null
                || (ACTIVE_HE_SHAKES.isEmpty() && ACTIVE_CANNON_FIRE_SHAKES.isEmpty())) {
            return;
        }

        String dimension = minecraft.level.dimension().location().toString();
        Vec3 cameraPosition = event.getCamera().getPosition();
        double partialTick = event.getPartialTick();
        double yawOffset = 0.0;
        double pitchOffset = 0.0;
        double rollOffset = 0.0;

        for (HeExplosionShake shake : ACTIVE_HE_SHAKES) {
            if (!shake.dimension.equals(dimension)) {
                continue;
            }
            // Adding the partial tick makes the shake move smoothly between ticks; a negative age,
            // with a start time ahead of the current game time, is skipped.
            double renderAge = minecraft.level.getGameTime() - shake.startGameTime + partialTick;
            if (renderAge < 0.0 || renderAge >= CAMERA_SHAKE_DURATION_TICKS) {
                continue;
            }

            double range = Math.max(CAMERA_SHAKE_MIN_RANGE, shake.maxRadius * CAMERA_SHAKE_RANGE_PER_RADIUS);
            double distance = cameraPosition.distanceTo(shake.worldCenter);
            if (distance >= range) {
                continue;
            }

            // Falls from 1 at the center to 0 at the range edge, e.g. distance 32 in range 64
            // gives 0.5^1.35 ≈ 0.39.
            double distanceEnvelope = Math.pow(1.0 - distance / range, 1.35);
            // Decays over the shake's duration, e.g. age 9 of 18 gives 0.5^1.55 ≈ 0.34.
            double lifeEnvelope = Math.pow(1.0 - renderAge / CAMERA_SHAKE_DURATION_TICKS, 1.55);
            // Larger blasts shake harder: radius 6 gives 0.5, which clamps to 0.75, and radius 30
            // gives 2.5, which clamps to 2.0.
            double sizeEnvelope = Math.clamp(shake.maxRadius / 12.0, 0.75, 2.0);
            // Worked example with radius 12, distance 32 and age 9: 4.2 × 0.39 × 0.34 × 1.0 ≈ 0.56
            // degrees peak.
            double amplitude = CAMERA_SHAKE_BASE_DEGREES * distanceEnvelope * lifeEnvelope * sizeEnvelope;
            // The per-shake phase offsets the waveform, so two explosions that overlap do not move
            // the camera in step.
            double phase = renderAge * 2.45 + shake.phase;

            // Each axis adds a main sine and a weaker sine at a different frequency; pitch is
            // scaled by 0.9 and roll by 0.58 relative to yaw.
            yawOffset += (Math.sin(phase * 1.31) + Math.sin(phase * 2.87 + 0.8) * 0.35) * amplitude;
            pitchOffset += (Math.sin(phase * 1.73 + 1.9) + Math.sin(phase * 3.19) * 0.3) * amplitude * 0.9;
            rollOffset += Math.sin(phase * 1.11 - 0.7) * amplitude * 0.58;
        }

        for (CannonFireShake shake : ACTIVE_CANNON_FIRE_SHAKES) {
            if (!shake.dimension.equals(dimension)) {
                continue;
            }
            double renderAge = minecraft.level.getGameTime() - shake.startGameTime + partialTick;
            if (renderAge < 0.0 || renderAge >= CANNON_FIRE_SHAKE_DURATION_TICKS) {
                continue;
            }

            // Range grows with visualScale, e.g. scale 1.0 gives 58 blocks and scale 3.5 gives
            // 133, which clamps to 132.
            double range = Math.clamp(28.0 + shake.visualScale * 30.0, 32.0, 132.0);
            double distance = cameraPosition.distanceTo(shake.worldMuzzle);
            if (distance >= range) {
                continue;
            }

            // The exponent 1.7 makes the falloff steeper than for explosions, e.g. half range
            // gives 0.5^1.7 ≈ 0.31.
            double distanceEnvelope = Math.pow(1.0 - distance / range, 1.7);
            double life = 1.0 - renderAge / CANNON_FIRE_SHAKE_DURATION_TICKS;
            // Smoothstep of the remaining life: 1 at the start, 0.5 at half life, and easing to 0
            // at the end.
            double lifeEnvelope = life * life * (3.0 - 2.0 * life);
            // Shakes are stronger by 1.28 while the cannon camera is active and by 1.18 when the
            // shot is from the same structure, so both together give about 1.51.
            double sightBoost = CannonSightClient.isCannonCameraActive() ? 1.28 : 1.0;
            double structureBoost = shake.sameStructure ? 1.18 : 1.0;
            double amplitude = CANNON_FIRE_SHAKE_BASE_DEGREES
                    * shake.visualScale
                    * distanceEnvelope
                    * lifeEnvelope
                    * sightBoost
                    * structureBoost;

            // Frequencies, phases and weights are random per shake, so every shot wobbles
            // differently; each axis also mixes in a harmonic that borrows another axis's phase.
            yawOffset += (Math.sin(renderAge * shake.yawFrequency + shake.yawPhase)
                    + Math.sin(renderAge * shake.yawFrequency * 2.19 + shake.pitchPhase) * 0.32)
                    * amplitude
                    * shake.yawWeight;
            pitchOffset += (Math.sin(renderAge * shake.pitchFrequency + shake.pitchPhase)
                    + Math.sin(renderAge * shake.pitchFrequency * 2.43 + shake.rollPhase) * 0.29)
                    * amplitude
                    * shake.pitchWeight;
            rollOffset += (Math.sin(renderAge * shake.rollFrequency + shake.rollPhase)
                    + Math.sin(renderAge * shake.rollFrequency * 1.83 + shake.yawPhase) * 0.24)
                    * amplitude
                    * shake.rollWeight;
        }

        // The totals are clamped so many overlapping shakes cannot turn the camera more than 16
        // degrees in yaw, 14 in pitch or 9 in roll.
        event.setYaw(event.getYaw() + (float) Math.clamp(yawOffset, -16.0, 16.0));
        event.setPitch(event.getPitch() + (float) Math.clamp(pitchOffset, -14.0, 14.0));
        event.setRoll(event.getRoll() + (float) Math.clamp(rollOffset, -9.0, 9.0));
    }

    /**
     * Advances every effect by one client tick: it prunes expired or foreign-dimension entries,
     * updates wave radii, ages suppression points and fires delayed sounds.
     */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // When the level is unloaded every list is cleared, so no effect carries over into the
        // next world.
        if (minecraft.level == null) {
            removeAllVisuals("level_unloaded");
            ACTIVE_HE_SHAKES.clear();
            ACTIVE_CANNON_FIRE_SHAKES.clear();
            DELAYED_SOUNDS.clear();
            SUPPRESSION_POINTS.clear();
            return;
        }

        String dimension = minecraft.level.dimension().location().toString();
        long gameTime = minecraft.level.getGameTime();
        // Shakes end by game-time age rather than by a counter, which matches the renderAge bound
        // used in applyCameraShake.
        ACTIVE_HE_SHAKES.removeIf(shake -> !shake.dimension.equals(dimension)
                || gameTime - shake.startGameTime >= CAMERA_SHAKE_DURATION_TICKS);
        ACTIVE_CANNON_FIRE_SHAKES.removeIf(shake -> !shake.dimension.equals(dimension)
                || gameTime - shake.startGameTime >= CANNON_FIRE_SHAKE_DURATION_TICKS);

        // The loop iterates backwards so that removing index i does not shift the entries still to
        // be visited.
        for (int i = ACTIVE_BLAST_WAVES.size() - 1; i >= 0; i--) {
            BlastWaveVisual wave = ACTIVE_BLAST_WAVES.get(i);
            if (!wave.dimension().equals(dimension)) {
                removeVisual(i, wave, "dimension_changed");
                continue;
            }
            // update recomputes the age and currentRadius from the game time; the lifetime check
            // right after uses that fresh age.
            wave.update(gameTime);
            if (wave.ageTicks() >= wave.lifetimeTicks()) {
                removeVisual(i, wave, "lifetime_complete");
            }
        }

        // Records are immutable, so each point is replaced by a copy with age + 1, or removed once
        // that would pass the suppression window.
        for (int i = SUPPRESSION_POINTS.size() - 1; i >= 0; i--) {
            SuppressionPoint point = SUPPRESSION_POINTS.get(i);
            if (point.age() + 1 > ORIGINAL_SOUND_SUPPRESSION_TICKS) {
                SUPPRESSION_POINTS.remove(i);
            } else {
                SUPPRESSION_POINTS.set(i, point.withAge(point.age() + 1));
            }
        }

        // An explicit iterator allows safe removal during the loop; a sound queued in another
        // dimension is discarded without playing.
        Iterator<DelayedSound> sounds = DELAYED_SOUNDS.iterator();
        while (sounds.hasNext()) {
            DelayedSound sound = sounds.next();
            if (!sound.dimension().equals(dimension)) {
                sounds.remove();
                continue;
            }

            // A delay of n fires on the n-th tick after arrival, e.g. 3 counts down 2, 1, then
            // plays when the count reaches 0.
            int remaining = sound.ticksRemaining() - 1;
            if (remaining <= 0) {
                play(sound);
                // The explosion shake starts at the same moment as the sound, not when the payload
                // arrived.
                startHeShake(sound);
                sounds.remove();
            } else {
                sound.setTicksRemaining(remaining);
            }
        }
    }

    /**
     * Draws all active waves once per frame at the after-particles stage, saving and restoring the
     * GL state, shader and framebuffer bindings around the drawing.
     */
    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE_BLAST_WAVES.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        boolean debug = SoundWheelConfig.BLAST_WAVE_DEBUG.get();
        if (!debug && refractionShader == null) {
            return;
        }

        // The game-time partial tick interpolates each wave's radius and fade between ticks.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        // The -1 and null values remain unused in debug mode, where restoreFramebuffer is never
        // called.
        int previousReadFramebuffer = -1;
        int previousDrawFramebuffer = -1;
        int[] previousViewport = null;
        if (!debug) {
            // The refraction shader samples a copy of the scene, so take it before drawing the waves.
            previousReadFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
            previousDrawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            previousViewport = new int[4];
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, previousViewport);
            // The main target is bound before the copy and bound again afterwards, so that the
            // waves draw into it with its viewport.
            minecraft.getMainRenderTarget().bindWrite(true);
            // Capture fails only for a zero-sized main target; the saved bindings are then
            // restored and nothing is drawn this frame.
            if (!captureScene(minecraft)) {
                restoreFramebuffer(previousReadFramebuffer, previousDrawFramebuffer, previousViewport);
                return;
            }
            minecraft.getMainRenderTarget().bindWrite(true);
        }

        GlStateBackup stateBackup = new GlStateBackup();
        ShaderInstance previousShader = RenderSystem.getShader();
        RenderSystem.backupGlState(stateBackup);
        // Waves do not write depth, so they never hide each other or later geometry, while the
        // LEQUAL depth test still hides them behind terrain; with culling off the shell is visible
        // from inside too.
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();
        RenderSystem.disableCull();
        if (debug) {
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
        } else {
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.setShader(() -> refractionShader);
            // The copy taken in captureScene is bound as the shader's scene input, so the shader
            // reads pixels without also drawing into the texture it samples.
            refractionShader.setSampler("SceneSampler", sceneCopy.getColorTextureId());
        }

        try {
            pose.pushPose();
            try {
                // Sphere vertices are emitted in world coordinates, so the pose is shifted by the
                // camera position to make them camera-relative.
                pose.translate(-camera.x, -camera.y, -camera.z);
                for (BlastWaveVisual wave : ACTIVE_BLAST_WAVES) {
                    if (debug) {
                        if (!wave.firstRenderLogged()) {
                            LOGGER.info(
                                    "[Courier BlastWave Debug] first render pos={} radius={}",
                                    wave.worldCenter(),
                                    wave.currentRadius()
                            );
                            wave.markFirstRenderLogged();
                        }
                        renderDebugWave(pose, wave);
                    } else {
                        renderWave(pose, wave, partialTick, minecraft);
                    }
                }
            } finally {
                pose.popPose();
            }
        } finally {
            // The finally blocks restore the GL state, the shader and the framebuffers even if
            // drawing a wave throws.
            RenderSystem.restoreGlState(stateBackup);
            if (previousShader != null) {
                RenderSystem.setShader(() -> previousShader);
            }
            if (!debug) {
                restoreFramebuffer(previousReadFramebuffer, previousDrawFramebuffer, previousViewport);
            }
        }
    }

    /**
     * Rebinds the saved read and draw framebuffers and the viewport; the viewport array must hold
     * four values.
     */
    private static void restoreFramebuffer(int readFramebuffer, int drawFramebuffer, int[] viewport) {
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFramebuffer);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFramebuffer);
        RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    /**
     * Spawns a roughly spherical smoke burst whose particle count grows with the blast radius and
     * drops with distance from the camera.
     */
    private static void spawnHeSmoke(Minecraft minecraft, Vec3 origin, float blastRadius) {
        // Non-finite coordinates are skipped before any particle is placed.
        if (minecraft.level == null
                || !Double.isFinite(origin.x)
                || !Double.isFinite(origin.y)
                || !Double.isFinite(origin.z)) {
            return;
        }

        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        double distance = camera.distanceTo(origin);
        // Thinning by distance, e.g. full density within 128 blocks, 0.52 up to 240 blocks and
        // 0.28 beyond.
        double distanceDensity = distance > 240.0 ? 0.28 : distance > 128.0 ? 0.52 : 1.0;
        // The square root of the radius sets the cloud size, e.g. radius 9 gives 3, while radii
        // below 1 give 1 and large radii cap at 5.
        double size = Math.clamp(Math.sqrt(Math.max(1.0f, blastRadius)), 1.0, 5.0);
        // Worked example with radius 4: 42 + 28 = 70 particles nearby and round(70 × 0.52) = 36 at
        // 200 blocks; radius 30 nearby gives 252, which clamps to 180.
        int count = Math.clamp((int) Math.round((42.0 + blastRadius * 7.0) * distanceDensity), 18, 180);
        RandomSource random = minecraft.level.random;
        for (int i = 0; i < count; i++) {
            // Gaussian components give a uniformly random direction, with the vertical part shrunk
            // to 0.72 so the cloud spreads wider than it rises.
            Vec3 radial = new Vec3(
                    random.nextGaussian(),
                    random.nextGaussian() * 0.72,
                    random.nextGaussian()
            );
            // A near-zero vector cannot be normalized, so straight up is used instead.
            if (radial.lengthSqr() < 1.0e-8) {
                radial = new Vec3(0.0, 1.0, 0.0);
            }
            radial = radial.normalize();

            double startDistance = random.nextDouble() * size * 0.62;
            Vec3 position = origin.add(radial.scale(startDistance));
            double speed = (0.055 + random.nextDouble() * 0.17) * (0.72 + size * 0.24);
            // The extra upward term of 0.025 to 0.08 makes the whole cloud drift upward.
            Vec3 velocity = radial.scale(speed).add(
                    random.nextGaussian() * 0.018,
                    0.025 + random.nextDouble() * 0.055,
                    random.nextGaussian() * 0.018
            );

            // Every ninth particle is slow campfire smoke, other multiples of three are small
            // smoke, and the rest are large smoke; of 70 particles that gives 8, 16 and 46.
            if (i % 9 == 0) {
                minecraft.level.addParticle(
                        ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        position.x,
                        position.y,
                        position.z,
                        velocity.x * 0.28,
                        velocity.y * 0.45,
                        velocity.z * 0.28
                );
            } else if (i % 3 == 0) {
                minecraft.level.addParticle(
                        ParticleTypes.SMOKE,
                        position.x,
                        position.y,
                        position.z,
                        velocity.x,
                        velocity.y,
                        velocity.z
                );
            } else {
                minecraft.level.addParticle(
                        ParticleTypes.LARGE_SMOKE,
                        position.x,
                        position.y,
                        position.z,
                        velocity.x,
                        velocity.y,
                        velocity.z
                );
            }
        }
    }

    /**
     * Copies the main target's color buffer into sceneCopy with a same-size blit and restores the
     * previous framebuffer bindings; returns false when the main target has no size.
     */
    private static boolean captureScene(Minecraft minecraft) {
        RenderTarget main = minecraft.getMainRenderTarget();
        int width = main.width;
        int height = main.height;
        if (width <= 0 || height <= 0) {
            return false;
        }

        if (sceneCopy == null || sceneCopy.width != width || sceneCopy.height != height) {
            if (sceneCopy != null) {
                sceneCopy.destroyBuffers();
            }
            // The copy has no depth attachment, since only color is blitted into it.
            sceneCopy = new TextureTarget(width, height, false, Minecraft.ON_OSX);
            sceneCopy.setFilterMode(GL11.GL_LINEAR);
        }

        int previousReadFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int previousDrawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.frameBufferId);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, sceneCopy.frameBufferId);
        // Source and destination sizes match, so nearest filtering copies the pixels one to one.
        GlStateManager._glBlitFrameBuffer(
                0,
                0,
                width,
                height,
                0,
                0,
                width,
                height,
                GL11.GL_COLOR_BUFFER_BIT,
                GL11.GL_NEAREST
        );
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousReadFramebuffer);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDrawFramebuffer);
        sceneFramebuffer = main.frameBufferId;
        sceneViewportX = 0;
        sceneViewportY = 0;
        sceneViewportWidth = width;
        sceneViewportHeight = height;
        return true;
    }

    /**
     * Sets the refraction uniforms for one wave and draws its sphere shell; each wave is a
     * separate draw because its uniforms differ.
     */
    private static void renderWave(PoseStack pose, BlastWaveVisual wave, float partialTick, Minecraft minecraft) {
        // The age is capped at the lifetime, so the partial tick cannot push progress past 1
        // during the wave's last tick.
        float renderAge = Math.min(wave.lifetimeTicks(), wave.ageTicks() + partialTick);
        float progress = Math.clamp(renderAge / wave.lifetimeTicks(), 0.0f, 1.0f);
        // Example with maxRadius 10 at progress 0.5: radiusAt gives 10 × 0.875 = 8.75, which the
        // multiplier scales to about 14.4 blocks.
        float radius = radiusAt(wave.maxRadius(), progress) * BLAST_WAVE_VISUAL_RADIUS_MULTIPLIER;
        // The distortion strength starts at 900 and falls to 0, e.g. 900 × 0.5^1.25 ≈ 378 at
        // progress 0.5.
        float strength = 900.0f * (float) Math.pow(1.0f - progress, 1.25);
        float fade = visualFade(progress);

        refractionShader.getUniform("FramebufferSize").set(sceneCopy.width, sceneCopy.height);
        refractionShader.getUniform("RefractionStrength").set(strength);
        refractionShader.getUniform("VisualFade").set(fade);
        // Game ticks times 0.05 gives a time in seconds at 20 ticks per second.
        refractionShader.getUniform("WaveTime").set((minecraft.level.getGameTime() + partialTick) * 0.05f);

        // This vertex format must match includeNormals = true in the call below, which adds
        // normals.
        BufferBuilder vertices = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR_NORMAL
        );
        renderSphereShell(vertices, pose, wave.worldCenter(), radius, progress, true);
        BufferUploader.drawWithShader(vertices.buildOrThrow());

        // The log fires once per wave, on its first refraction draw.
        if (!wave.firstRenderLogged()) {
            int sceneTexture = sceneCopy.getColorTextureId();
            LOGGER.info(
                    "[Courier BlastWave] frosted shader bound framebuffer={} outputFramebuffer={} framebufferSize={}x{} sceneTextureId={} sceneTextureAvailable={} currentRadius={} viewport=[{},{},{},{}]",
                    sceneFramebuffer,
                    GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING),
                    sceneCopy.width,
                    sceneCopy.height,
                    sceneTexture,
                    GL11.glIsTexture(sceneTexture),
                    radius,
                    sceneViewportX,
                    sceneViewportY,
                    sceneViewportWidth,
                    sceneViewportHeight
            );
            wave.markFirstRenderLogged();
        }
    }

    /**
     * Draws the wave without the shader, using whole-tick progress and the unscaled currentRadius
     * from the last tick update.
     */
    private static void renderDebugWave(PoseStack pose, BlastWaveVisual wave) {
        float progress = Math.clamp((float) wave.ageTicks() / wave.lifetimeTicks(), 0.0f, 1.0f);
        BufferBuilder vertices = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR
        );
        renderSphereShell(vertices, pose, wave.worldCenter(), wave.currentRadius(), progress, false);
        BufferUploader.drawWithShader(vertices.buildOrThrow());
    }

    /**
     * Cubic ease-out: the wave expands fast and then slows, with a 0.08 floor so the radius is
     * never zero at progress 0.
     */
    private static float radiusAt(float maxRadius, float progress) {
        float expansion = 1.0f - (float) Math.pow(1.0f - progress, 3.0);
        return Math.max(0.08f, maxRadius * expansion);
    }

    /**
     * Returns 1 until FADE_START, then smoothsteps down to 0, e.g. progress 0.825 gives t = 0.5
     * and a fade of 0.5.
     */
    private static float visualFade(float progress) {
        if (progress <= BLAST_WAVE_VISUAL_FADE_START) {
            return 1.0f;
        }
        float t = Math.clamp(
                (progress - BLAST_WAVE_VISUAL_FADE_START) / (1.0f - BLAST_WAVE_VISUAL_FADE_START),
                0.0f,
                1.0f
        );
        return 1.0f - t * t * (3.0f - 2.0f * t);
    }

    /**
     * Emits one quad per latitude and longitude cell, from the south pole (-π/2) to the north pole
     * and once around in theta; the four corners go in order phi0/theta0, phi1/theta0,
     * phi1/theta1, phi0/theta1.
     */
    private static void renderSphereShell(
            BufferBuilder vertices,
            PoseStack pose,
            Vec3 center,
            float radius,
            float progress,
            boolean includeNormals
    ) {
        for (int lat = 0; lat < LATITUDE_SEGMENTS; lat++) {
            double phi0 = -Math.PI / 2.0 + Math.PI * lat / LATITUDE_SEGMENTS;
            double phi1 = -Math.PI / 2.0 + Math.PI * (lat + 1) / LATITUDE_SEGMENTS;
            for (int lon = 0; lon < LONGITUDE_SEGMENTS; lon++) {
                double theta0 = Math.PI * 2.0 * lon / LONGITUDE_SEGMENTS;
                double theta1 = Math.PI * 2.0 * (lon + 1) / LONGITUDE_SEGMENTS;
                sphereVertex(vertices, pose, center, spherical(radius, phi0, theta0, progress), includeNormals);
                sphereVertex(vertices, pose, center, spherical(radius, phi1, theta0, progress), includeNormals);
                sphereVertex(vertices, pose, center, spherical(radius, phi1, theta1, progress), includeNormals);
                sphereVertex(vertices, pose, center, spherical(radius, phi0, theta1, progress), includeNormals);
            }
        }
    }

    private static Vec3 spherical(float radius, double phi, double theta, float progress) {
        // A ±0.9% ripple in the radius, which shifts as progress advances so the shell surface
        // appears to move.
        double noise = 1.0 + 0.009 * Math.sin(theta * 5.0 + phi * 7.0 + progress * 8.0);
        double r = radius * noise;
        double cosPhi = Math.cos(phi);
        return new Vec3(
                r * cosPhi * Math.cos(theta),
                r * Math.sin(phi),
                r * cosPhi * Math.sin(theta)
        );
    }

    private static void sphereVertex(
            BufferBuilder vertices,
            PoseStack pose,
            Vec3 center,
            Vec3 offset,
            boolean includeNormal
    ) {
        // The normal points outward from the center along the rippled offset.
        Vec3 normal = offset.normalize();
        VertexConsumer vertex = vertices.addVertex(
                pose.last(),
                (float) (center.x + offset.x),
                (float) (center.y + offset.y),
                (float) (center.z + offset.z)
        ).setColor(255, includeNormal ? 255 : 0, includeNormal ? 255 : 0, 255);
        if (includeNormal) {
            vertex.setNormal(pose.last(), (float) normal.x, (float) normal.y, (float) normal.z);
        }
    }

    /**
     * Plays the flak or regular explosion sound at the stored position; attenuation NONE means the
     * volume does not fall off with the listener's distance.
     */
    private static void play(DelayedSound sound) {
        SoundEvent event = (sound.flakSound() ? ModSounds.HE_FLAK_EXPLOSION : ModSounds.HE_EXPLOSION).get();
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(
                event.getLocation(),
                SoundSource.BLOCKS,
                sound.volume(),
                sound.pitch(),
                RandomSource.create(),
                false,
                0,
                SoundInstance.Attenuation.NONE,
                sound.position().x,
                sound.position().y,
                sound.position().z,
                false
        ));
    }

    /**
     * The shake is skipped if the level is gone or the player has changed dimension since the
     * sound was queued.
     */
    private static void startHeShake(DelayedSound sound) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !sound.dimension().equals(minecraft.level.dimension().location().toString())) {
            return;
        }
        ACTIVE_HE_SHAKES.add(new HeExplosionShake(
                sound.dimension(),
                sound.position(),
                minecraft.level.getGameTime(),
                sound.maxRadius()
        ));
    }

    /**
     * Only waves created in debug mode log their removal; the list is cleared whatever the flag.
     */
    private static void removeAllVisuals(String reason) {
        for (BlastWaveVisual wave : ACTIVE_BLAST_WAVES) {
            logRemoved(wave, reason);
        }
        ACTIVE_BLAST_WAVES.clear();
    }

    private static void removeVisual(int index, BlastWaveVisual wave, String reason) {
        logRemoved(wave, reason);
        ACTIVE_BLAST_WAVES.remove(index);
    }

    private static void logRemoved(BlastWaveVisual wave, String reason) {
        if (wave.debugCreated()) {
            LOGGER.info(
                    "[Courier BlastWave Debug] removed age={} radius={} reason={}",
                    wave.ageTicks(),
                    wave.currentRadius(),
                    reason
            );
        }
    }

    /**
     * One expanding blast wave; its fields are fixed at creation except the age, radius and log
     * flag that tick and render update.
     */
    private static final class BlastWaveVisual {
        private final String dimension;
        private final Vec3 worldCenter;
        private final long startGameTime;
        private final float maxRadius;
        private final int lifetimeTicks;
        private final boolean debugCreated;
        private long ageTicks;
        /**
         * The starting value matches radiusAt's 0.08 floor, so logs made before the first update
         * show the same radius as progress 0.
         */
        private float currentRadius = 0.08f;
        private boolean firstRenderLogged;

        private BlastWaveVisual(
                String dimension,
                Vec3 worldCenter,
                float maxRadius,
                long startGameTime,
                int lifetimeTicks,
                boolean debugCreated
        ) {
            this.dimension = dimension;
            this.worldCenter = worldCenter;
            this.startGameTime = startGameTime;
            this.maxRadius = maxRadius;
            this.lifetimeTicks = lifetimeTicks;
            this.debugCreated = debugCreated;
        }

        private void update(long gameTime) {
            // The age is clamped at 0 when the game time is earlier than the start, which keeps
            // progress from going negative.
            this.ageTicks = Math.max(0L, gameTime - this.startGameTime);
            float progress = Math.clamp((float) this.ageTicks / this.lifetimeTicks, 0.0f, 1.0f);
            this.currentRadius = HeExplosionClient.radiusAt(this.maxRadius, progress);
        }

        String dimension() {
            return this.dimension;
        }

        Vec3 worldCenter() {
            return this.worldCenter;
        }

        long ageTicks() {
            return this.ageTicks;
        }

        float currentRadius() {
            return this.currentRadius;
        }

        float maxRadius() {
            return this.maxRadius;
        }

        int lifetimeTicks() {
            return this.lifetimeTicks;
        }

        boolean debugCreated() {
            return this.debugCreated;
        }

        boolean firstRenderLogged() {
            return this.firstRenderLogged;
        }

        void markFirstRenderLogged() {
            this.firstRenderLogged = true;
        }
    }

    /**
     * A queued explosion sound; only ticksRemaining changes, counted down by the tick handler.
     */
    private static final class DelayedSound {
        private final String dimension;
        private final Vec3 position;
        private int ticksRemaining;
        private final float volume;
        private final float pitch;
        private final boolean flakSound;
        private final float maxRadius;

        private DelayedSound(
                String dimension,
                Vec3 position,
                int ticksRemaining,
                float volume,
                float pitch,
                boolean flakSound,
                float maxRadius
        ) {
            this.dimension = dimension;
            this.position = position;
            this.ticksRemaining = ticksRemaining;
            this.volume = volume;
            this.pitch = pitch;
            this.flakSound = flakSound;
            this.maxRadius = maxRadius;
        }

        String dimension() {
            return this.dimension;
        }

        Vec3 position() {
            return this.position;
        }

        int ticksRemaining() {
            return this.ticksRemaining;
        }

        void setTicksRemaining(int ticksRemaining) {
            this.ticksRemaining = ticksRemaining;
        }

        float volume() {
            return this.volume;
        }

        float pitch() {
            return this.pitch;
        }

        boolean flakSound() {
            return this.flakSound;
        }

        float maxRadius() {
            return this.maxRadius;
        }
    }

    /**
     * Ages are raised by replacing the record with withAge, since a record's fields are final.
     */
    private record SuppressionPoint(Vec3 position, int age) {
        SuppressionPoint withAge(int value) {
            return new SuppressionPoint(position, value);
        }
    }

    private static final class HeExplosionShake {
        private final String dimension;
        private final Vec3 worldCenter;
        private final long startGameTime;
        private final float maxRadius;
        private final double phase;

        private HeExplosionShake(String dimension, Vec3 worldCenter, long startGameTime, float maxRadius) {
            this.dimension = dimension;
            this.worldCenter = worldCenter;
            this.startGameTime = startGameTime;
            this.maxRadius = maxRadius;
            // The phase comes from the position and start time, reduced to [0, 2π), so the same
            // explosion always gets the same offset.
            this.phase = Math.abs(worldCenter.x * 0.173
                    + worldCenter.y * 0.311
                    + worldCenter.z * 0.197
                    + startGameTime * 0.113) % (Math.PI * 2.0);
        }
    }

    private static final class CannonFireShake {
        private final String dimension;
        private final Vec3 worldMuzzle;
        private final long startGameTime;
        private final float visualScale;
        private final boolean sameStructure;
        private final double yawPhase;
        private final double pitchPhase;
        private final double rollPhase;
        private final double yawFrequency;
        private final double pitchFrequency;
        private final double rollFrequency;
        private final double yawWeight;
        private final double pitchWeight;
        private final double rollWeight;

        /**
         * Draws random phases over a full turn, frequencies around 2.7 to 6.1 radians per tick,
         * and per-axis weights, with roll weighted about half as much as yaw and pitch.
         */
        private CannonFireShake(String dimension, Vec3 worldMuzzle, long startGameTime, float visualScale, boolean sameStructure) {
            this.dimension = dimension;
            this.worldMuzzle = worldMuzzle;
            this.startGameTime = startGameTime;
            this.visualScale = visualScale;
            this.sameStructure = sameStructure;
            RandomSource random = RandomSource.create();
            this.yawPhase = random.nextDouble() * Math.PI * 2.0;
            this.pitchPhase = random.nextDouble() * Math.PI * 2.0;
            this.rollPhase = random.nextDouble() * Math.PI * 2.0;
            this.yawFrequency = 3.1 + random.nextDouble() * 2.4;
            this.pitchFrequency = 3.4 + random.nextDouble() * 2.7;
            this.rollFrequency = 2.7 + random.nextDouble() * 2.1;
            this.yawWeight = 0.72 + random.nextDouble() * 0.45;
            this.pitchWeight = 0.72 + random.nextDouble() * 0.45;
            this.rollWeight = 0.34 + random.nextDouble() * 0.28;
        }
    }
}
