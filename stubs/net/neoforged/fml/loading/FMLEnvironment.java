// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT; // set by the host
}
