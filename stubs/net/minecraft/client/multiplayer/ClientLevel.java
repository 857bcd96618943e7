// Stand-in de Minecraft : le monde cote client, ses chunks charges (EmptyLevelChunk pour les autres).
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.EmptyLevelChunk;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        LevelChunk chunk = chunks.get(ChunkPos.pack(chunkX, chunkZ));
        return chunk != null ? chunk : new EmptyLevelChunk(this, chunkX, chunkZ);
    }

    /**
     * Stub-only map of loaded chunks; the game's ClientLevel keeps them in its chunk source.
     */
    public Map<Long, LevelChunk> chunks() {
        return chunks;
    }
}
