// Stand-in de Minecraft : les sortes de blocs du monde genere par l'hote.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block AIR = new Block("air", MapColor.NONE);
    public static final Block STONE = new Block("stone", MapColor.STONE);
    public static final Block DIRT = new Block("dirt", MapColor.DIRT);
    public static final Block GRASS_BLOCK = new Block("grass_block", MapColor.GRASS);
    public static final Block SAND = new Block("sand", MapColor.SAND);
    public static final Block WATER = new Block("water", MapColor.WATER);
    public static final Block SNOW_BLOCK = new Block("snow_block", MapColor.SNOW);
    public static final Block OAK_PLANKS = new Block("oak_planks", MapColor.WOOD);
    public static final Block SKELETON_SKULL = new AbstractSkullBlock("skeleton_skull", MapColor.NONE);

    public static final List<Block> ALL = List.of(AIR, STONE, DIRT, GRASS_BLOCK, SAND, WATER, SNOW_BLOCK, OAK_PLANKS, SKELETON_SKULL);

    /**
     * Not in the game's Blocks; searches only ALL and throws on an unknown name.
     */
    public static Block byName(String name) {
        for (Block b : ALL) if (b.getName().equals(name)) return b;
        throw new IllegalArgumentException("Bloc inconnu : " + name);
    }
}
