// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.neoforge.client;

// Filled by RenderSystem.backupGlState; the stand-in renderer has no GL state to keep.
public final class GlStateBackup {
}
