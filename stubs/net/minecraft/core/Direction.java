// Stand-in de Minecraft : une face de bloc.
package net.minecraft.core;

/**
 * Only UP; the game's Direction has all six faces.
 */
public enum Direction { UP }
