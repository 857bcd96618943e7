// Stand-in de Minecraft : la main qui agit.
package net.minecraft.world;

/**
 * The game also has OFF_HAND.
 */
public enum InteractionHand { MAIN_HAND }
