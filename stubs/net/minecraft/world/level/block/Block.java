// Stand-in de Minecraft : une sorte de bloc et sa couleur de carte.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private final String name;
    private final BlockState defaultState;

    public Block(String name, MapColor mapColor) {
        this.name = name;
        // One state per block here, unlike the game's per-property states.
        this.defaultState = new BlockState(this, mapColor);
    }

    public String getName() {
        return name;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
