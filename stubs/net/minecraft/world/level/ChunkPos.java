// Stand-in de Minecraft : coordonnees de chunk empaquetees dans un long.
package net.minecraft.world.level;

public class ChunkPos {
    public static long pack(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }
}
