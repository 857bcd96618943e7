// Stand-in de Minecraft : 16x16x16 blocs d'un chunk.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private int nonAir;

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[(y << 8) | (z << 4) | x];
    }

    /**
     * Returns nothing, where the game's returns the replaced state.
     */
    public void setBlockState(int x, int y, int z, BlockState state) {
        int i = (y << 8) | (z << 4) | x;
        nonAir += (state.isAir() ? 0 : 1) - (states[i].isAir() ? 0 : 1);
        states[i] = state;
    }

    public boolean hasOnlyAir() {
        return nonAir == 0;
    }
}
