// Stand-in de Minecraft : un chunk charge, en sections de 16 blocs de haut.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    protected final Level level;
    private final LevelChunkSection[] sections;

    public LevelChunk(Level level, int chunkX, int chunkZ) {
        this.level = level;
        // chunkX and chunkZ are dropped and sections start null, where the game's chunk keeps its
        // position and fills every section.
        this.sections = new LevelChunkSection[level.getHeight() / 16];
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    /** Coordonnees monde ; seuls les 4 bits bas de x et z comptent. */
    public BlockState getBlockState(BlockPos pos) {
        int si = (pos.getY() - level.getMinY()) >> 4;
        if (si < 0 || si >= sections.length || sections[si] == null) return Blocks.AIR.defaultBlockState();
        return sections[si].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        int si = (pos.getY() - level.getMinY()) >> 4;
        if (sections[si] == null) sections[si] = new LevelChunkSection();
        sections[si].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }
}
