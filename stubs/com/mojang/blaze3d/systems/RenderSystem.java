// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.neoforged.neoforge.client.GlStateBackup;

// Render state calls are accepted; only the current shader is remembered.
public class RenderSystem {
    private static ShaderInstance shader;

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }
    /**
     * Backup and restore keep no GL state here, while the game's versions save the state into the
     * backup and apply it again.
     */
    public static void backupGlState(GlStateBackup state) {}
    public static void restoreGlState(GlStateBackup state) {}
    public static void depthMask(boolean flag) {}
    public static void depthFunc(int func) {}
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void viewport(int x, int y, int width, int height) {}
}
