// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
