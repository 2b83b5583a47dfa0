// Stand-in for NeoForge's mod loading (FML/ModLauncher): tells Mixin which side runs, written for blankmod.
package net.neoforged.standin.boot;

import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.util.Constants;

/** One process plays both sides with the client present, so the client mixins apply too. */
public final class ClientPlatformAgent extends MixinPlatformAgentDefault implements IMixinPlatformServiceAgent {
    @Override public void init() { }
    @Override public String getSideName() { return Constants.SIDE_CLIENT; }
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
}
