// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.entity.player;

public enum ChatVisiblity { FULL }
