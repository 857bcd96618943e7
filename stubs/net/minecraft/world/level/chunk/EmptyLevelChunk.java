// Stand-in de Minecraft : le chunk rendu pour une position non chargee.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class EmptyLevelChunk extends LevelChunk {
    /**
     * Unlike the game's, blocks set here are still stored.
     */
    public EmptyLevelChunk(Level level, int chunkX, int chunkZ) {
        super(level, chunkX, chunkZ);
    }
}
