// Stand-in de Minecraft : l'issue d'une interaction.
package net.minecraft.world;

/**
 * The game has outcomes besides PASS.
 */
public enum InteractionResult { PASS }
