// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.bus.api;

public enum EventPriority { HIGHEST, NORMAL, LOWEST }
