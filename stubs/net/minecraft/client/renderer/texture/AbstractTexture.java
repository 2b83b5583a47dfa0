// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;

public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;

    public int getId() {
        if (id == -1) id = GlStateManager._genTexture();
        return id;
    }
    /**
     * Unlike the game, does not delete the texture.
     */
    public void releaseId() { id = -1; }
    public void bind() { GlStateManager._bindTexture(getId()); }
    @Override public void close() {}
}
