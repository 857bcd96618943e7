// Stand-in de Minecraft : la cle d'une ressource, ici d'une dimension.
package net.minecraft.resources;

/**
 * Holds no registry name, unlike the game's ResourceKey.
 */
public record ResourceKey<T>(Identifier identifier) {
}
