/*
 * Covers two client-side behaviours. The first spawns an FPV drone and binds a remote to it;
 * during the remote's session, mouse movement turns the drone camera and leaves the player's yaw
 * alone, and after a second use of the remote the mouse turns the player again. The second clears
 * HeExplosionClient's refraction shader, reloads shaders, and checks that the shader event set it
 * again with the expected vertex format and uniforms.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.example.blankmod.client.HeExplosionClient;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import java.lang.reflect.Field;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class MouseLookTest {
    @Test
    void duringAnFpvSessionTheMouseTurnsTheDroneCameraAndOtherwiseThePlayer() {
        Game game = new Game();
        var hand = InteractionHand.MAIN_HAND;
        game.player.setItemInHand(hand, new ItemStack(ModItems.FPV_DRONE_ITEM.get()));
        game.player.getMainHandItem().use(game.level, game.player, hand);
        // Using the drone item spawns the drone near the player, so it is looked up within 4
        // blocks of the player's box.
        FpvDroneEntity drone = game.level.getEntitiesOfClass(FpvDroneEntity.class, game.player.getBoundingBox().inflate(4)).getFirst();
        ItemStack remote = new ItemStack(ModItems.FPV_REMOTE_CONTROLLER.get());
        game.player.setItemInHand(hand, remote);
        // The remote is held while interacting with the drone, and only afterwards used, before
        // the tick that starts the session.
        drone.interact(game.player, hand);
        remote.use(game.level, game.player, hand);
        game.tick(1);
        var mouse = game.client.mouseHandler;
        // The first move only sets the cursor baseline; yaws are read after it, so only the
        // 200-pixel move that follows is measured.
        mouse.onMove(0, 100, 100);
        float playerYaw = game.client.player.getYRot(), droneYaw = drone.cameraYaw();
        mouse.onMove(0, 300, 100);
        game.tick(2);
        assertEquals(playerYaw, game.client.player.getYRot());
        assertNotEquals(droneYaw, drone.cameraYaw());

        // A second use of the remote ends the session, after which a mouse move must change the
        // player's yaw.
        remote.use(game.level, game.player, hand);
        game.tick(1);
        mouse.onMove(0, 500, 100);
        assertNotEquals(playerYaw, game.client.player.getYRot());
    }

    @Test
    void theHostsShaderEventGivesTheBlastWaveItsRefractionShader() throws Exception {
        Game game = new Game();
        Field field = HeExplosionClient.class.getDeclaredField("refractionShader");
        field.setAccessible(true);
        // Nulling the field first means a value found after reloadShaders can only come from the
        // reload's shader event.
        HeExplosionClient.setRefractionShader(null);
        game.client.gameRenderer.reloadShaders(game.client.getResourceManager());
        // The field is static, hence get(null).
        ShaderInstance shader = (ShaderInstance) field.get(null);
        assertEquals(DefaultVertexFormat.POSITION_COLOR_NORMAL, shader.getVertexFormat());
        for (String uniform : new String[] {"FramebufferSize", "RefractionStrength", "VisualFade", "WaveTime"}) {
            assertNotNull(shader.getUniform(uniform), uniform);
        }
    }
}
