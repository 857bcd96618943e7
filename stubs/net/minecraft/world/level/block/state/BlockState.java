// Stand-in de Minecraft : l'etat d'un bloc pose.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;

public class BlockState {
    private final Block block;
    private final MapColor mapColor;

    public BlockState(Block block, MapColor mapColor) {
        this.block = block;
        this.mapColor = mapColor;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Only Blocks.AIR counts here, while Minecraft also counts cave air and void air.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return mapColor;
    }
}
