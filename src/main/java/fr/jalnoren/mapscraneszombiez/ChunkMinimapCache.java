package fr.jalnoren.mapscraneszombiez;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.EmptyLevelChunk;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.MapColor;

/**
 * Client-side cache of 16x16 minimap textures, one per chunk, keyed by ChunkPos.pack. Rendering is
 * queued on the client thread and a missing texture yields null until the render commits.
 */
public class ChunkMinimapCache {

    private static final int MAX_CACHED = 1_024;
    private static final long RETRY_MS = 1_000;

    /**
     * The maps are concurrent because get() may be called off the render thread while tryRender
     * runs on the client thread.
     */
    private static final Map<Long, Identifier> ready = new ConcurrentHashMap<>();
    private static final Set<Long>             rendering = ConcurrentHashMap.newKeySet();
    private static final Map<Long, Long>       retryAt   = new ConcurrentHashMap<>();
    private static final Map<Long, Long>       lastUsed  = new ConcurrentHashMap<>();
    private static final Map<Long, String>     lastStatus = new ConcurrentHashMap<>();

    /** Monde actuellement associe au cache. Si different a chaque get(), on reset. */
    private static ClientLevel lastWorld = null;

    /**
     * Generation courante. Incrementee a chaque {@link #clearAll()} pour invalider
     * toutes les taches de rendu en cours. Chaque tache capture la generation au
     * lancement et verifie l'egalite a la fin : si changee, le resultat est jete.
     */
    private static volatile long generation = 0L;

    /**
     * Returns the texture for a chunk or null if not ready, and schedules at most one render per
     * key at a time. A failed or empty chunk is not retried before RETRY_MS (1 s) has passed.
     */
    public static Identifier get(int chunkX, int chunkZ) {
        var mc = Minecraft.getInstance();
        var currentWorld = mc.level;
        if (currentWorld == null) return null;

        // Safety net : si le monde a change et que clearAll n'a pas encore ete
        // declenche, on le fait ici aussi.
        if (lastWorld != null && lastWorld != currentWorld) {
            MapsCranesZombiezMod.LOGGER.info("ChunkMinimapCache : changement de monde detecte (via get), reset");
            clearAll();
        }
        lastWorld = currentWorld;

        // The packed long is the one key shared by every map here, so invalidate and clearAll must
        // use the same packing.
        long key = ChunkPos.pack(chunkX, chunkZ);

        Identifier tex = ready.get(key);
        if (tex != null) {
            // Refreshing lastUsed on each hit is what keeps visible chunks out of the LRU eviction
            // in tryRender.
            lastUsed.put(key, System.currentTimeMillis());
            return tex;
        }

        Long last = retryAt.get(key);
        // retryAt holds an absolute deadline, not the last attempt time: now + 1000 ms after a
        // failure.
        if (last != null && System.currentTimeMillis() < last) return null;

        // add() returns false while a render for this key is pending, so repeated get() calls each
        // frame do not queue duplicate tasks.
        if (rendering.add(key)) {
            final long myGen = generation;
            // key/gen capturent l'etat au moment du schedule : si clearAll() s'execute
            // entre-temps, la tache sera ignoree (gen mismatch).
            mc.execute(() -> tryRender(chunkX, chunkZ, key, myGen));
        }
        return null;
    }

    /** A appeler quand on quitte / rejoint un serveur pour purger le cache. */
    public static void clearAll() {
        // Captured before clearing, only so the log line can report how many textures were
        // dropped.
        int before = ready.size();
        // 1) Incrementer la generation : les taches en cours qui finiront apres
        //    ignoreront leur resultat (voir les checks dans tryRender).
        generation++;
        // 2) Relacher toutes les textures dans le TextureManager (libere la memoire GPU)
        var tm = Minecraft.getInstance().getTextureManager();
        for (var id : ready.values()) {
            // A failing release must not stop the loop, or the remaining textures would stay
            // registered while ready is cleared.
            try { tm.release(id); } catch (Exception ignored) {}
        }
        // 3) Vider les collections de tracking
        ready.clear();
        retryAt.clear();
        // Clearing rendering lets pending tasks be rescheduled right away; their stale runs are
        // discarded by the generation check and only remove their key in finally.
        rendering.clear();
        lastUsed.clear();
        lastStatus.clear();
        MapsCranesZombiezMod.LOGGER.info("ChunkMinimapCache : clearAll ({} chunks purges, gen={})", before, generation);
    }

    /**
     * Drops one chunk's texture so the next get() renders it again; the retry delay is also
     * cleared so that happens immediately.
     */
    public static void invalidate(int chunkX, int chunkZ) {
        long key = ChunkPos.pack(chunkX, chunkZ);
        Identifier old = ready.remove(key);
        if (old != null) {
            // Relache aussi la texture du TextureManager.
            Minecraft.getInstance().getTextureManager().release(old);
        }
        retryAt.remove(key);
    }

    /** Force la prochaine get() a detecter un changement de monde. */
    public static void resetWorldRef() {
        lastWorld = null;
    }

    /**
     * Retourne le Y du bloc le plus haut avec une couleur de carte non-transparente dans
     * la colonne (x, z). Scanne les sections de haut en bas (skip les sections vides)
     * puis itere les indices Y dans chaque section non vide.
     */
    private static int topVisibleY(ClientLevel level, LevelChunk chunk, int x, int z, int minY) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Exclusive upper bound: with minY -64 and height 384, topY is 320 and the highest block
        // is 319.
        int topY = level.getMinY() + level.getHeight();
        LevelChunkSection[] sections = chunk.getSections();

        // Walks sections top to bottom so the first match is the surface; sections[si] covers Y
        // from minY + 16*si.
        for (int si = sections.length - 1; si >= 0; si--) {
            var section = sections[si];
            if (section == null) continue;
            try {
                // If hasOnlyAir throws, the section is scanned block by block instead of being
                // skipped.
                if (section.hasOnlyAir()) continue;
            } catch (Throwable ignored) {}

            int yMin = level.getMinY() + si * 16;
            int yMax = yMin + 15;
            if (yMax > topY - 1) yMax = topY - 1;
            // minY itself is never tested; returning minY means no visible block, which the caller
            // draws as the background colour.
            if (yMin < minY + 1) yMin = minY + 1;

            for (int y = yMax; y >= yMin; y--) {
                pos.set(x, y, z);
                BlockState state = chunk.getBlockState(pos);
                if (state.isAir()) continue;
                MapColor mapColor = state.getMapColor(level, pos);
                if (mapColor != null && mapColor != MapColor.NONE) return y;
            }
        }
        return minY;
    }

    /**
     * Renders one chunk into a NativeImage and registers it as a DynamicTexture. It runs on the
     * client thread, and rendering is always cleared for the key in finally.
     */
    private static void tryRender(int chunkX, int chunkZ, long key, long myGen) {
        try {
            // Garde 1 : si clearAll() a ete appele entre le schedule et ce tick, abandonner.
            // On ne release RIEN ici : la texture n'a meme pas encore ete enregistree.
            if (myGen != generation) return;

            var mc = Minecraft.getInstance();
            var level = mc.level;
            if (level == null) { retryAt.put(key, System.currentTimeMillis() + RETRY_MS); return; }

            LevelChunk chunk = level.getChunk(chunkX, chunkZ);
            if (chunk instanceof EmptyLevelChunk) {
                // lastStatus.put returns the previous status, so the message is logged only on a
                // change, not on every retry.
                if (!"empty".equals(lastStatus.put(key, "empty")))
                    MapsCranesZombiezMod.LOGGER.info("ChunkMinimap : ({},{}) EmptyLevelChunk", chunkX, chunkZ);
                retryAt.put(key, System.currentTimeMillis() + RETRY_MS);
                return;
            }
            if (!"loaded".equals(lastStatus.put(key, "loaded")))
                MapsCranesZombiezMod.LOGGER.info("ChunkMinimap : ({},{}) maintenant loaded ({})",
                        chunkX, chunkZ, chunk.getClass().getSimpleName());

            LevelChunk northChunk = level.getChunk(chunkX, chunkZ - 1);
            // The northern chunk is needed only for the bz == 0 row, to shade relief across the
            // chunk border.
            boolean northReady = !(northChunk instanceof EmptyLevelChunk);

            NativeImage image = new NativeImage(16, 16, false);
            BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();
            int minY = level.getMinY();

            for (int bz = 0; bz < 16; bz++) {
                for (int bx = 0; bx < 16; bx++) {
                    int wx = chunkX * 16 + bx;
                    int wz = chunkZ * 16 + bz;

                    int topY = topVisibleY(level, chunk, wx, wz, minY);
                    // A column with no visible block is painted the opaque dark background colour.
                    if (topY <= minY) { image.setPixel(bx, bz, MinimapRenderer.BG_COLOR); continue; }

                    // Relief : compare avec la colonne voisine au nord
                    int northY;
                    if (bz > 0)
                        northY = topVisibleY(level, chunk, wx, wz - 1, minY);
                    else if (northReady)
                        northY = topVisibleY(level, northChunk, wx, wz - 1, minY);
                    else
                        northY = topY; // fallback = NORMAL

                    MapColor.Brightness brightness;
                    if      (topY > northY) brightness = MapColor.Brightness.HIGH;
                    else if (topY < northY) brightness = MapColor.Brightness.LOW;
                    else                    brightness = MapColor.Brightness.NORMAL;

                    checkPos.set(wx, topY, wz);
                    BlockState checkState = chunk.getBlockState(checkPos);
                    MapColor mapColor = checkState.getMapColor(level, checkPos);
                    int col;
                    if (mapColor != null && mapColor != MapColor.NONE) {
                        int base = mapColor.col;
                        int m    = brightness.modifier;
                        // Scales each channel by the brightness modifier out of 255; for example
                        // red 200 with modifier 220 gives 200*220/255 = 172.
                        int r = (((base >> 16) & 0xFF) * m / 255);
                        int g = (((base >>  8) & 0xFF) * m / 255);
                        int b = (( base        & 0xFF) * m / 255);
                        col = 0xFF000000 | (r << 16) | (g << 8) | b;
                    } else {
                        col = MinimapRenderer.BG_COLOR;
                    }
                    image.setPixel(bx, bz, col);
                }
            }

            // Garde 2 : entre le calcul et le register, la generation peut avoir change
            // (clearAll a ete appele pendant qu'on travaillait). Si oui, jeter le NativeImage
            // et ne RIEN enregistrer.
            if (myGen != generation) {
                // The image is not yet owned by a texture, so it must be closed here to free its
                // native memory.
                image.close();
                return;
            }

            // Limite taille cache LRU
            if (ready.size() >= MAX_CACHED) {
                Long oldest = null; long oldestT = Long.MAX_VALUE;
                for (var entry : lastUsed.entrySet()) {
                    if (!ready.containsKey(entry.getKey())) continue;
                    if (entry.getValue() < oldestT) { oldestT = entry.getValue(); oldest = entry.getKey(); }
                }
                // Fallback when no ready key has a lastUsed stamp: any entry is evicted.
                if (oldest == null) {
                    var it = ready.entrySet().iterator();
                    if (it.hasNext()) oldest = it.next().getKey();
                }
                if (oldest != null) {
                    Identifier evicted = ready.remove(oldest);
                    lastUsed.remove(oldest);
                    if (evicted != null) Minecraft.getInstance().getTextureManager().release(evicted);
                }
            }

            DynamicTexture tex = new DynamicTexture(() -> "maps_cranes_zombiez_chunk", image);

            // Identifier unique selon la generation courante + coordonnees signees du chunk.
            String nx = (chunkX < 0 ? "n" : "p") + Math.abs(chunkX);
            String nz = (chunkZ < 0 ? "n" : "p") + Math.abs(chunkZ);
            Identifier id = Identifier.fromNamespaceAndPath("maps_cranes_zombiez",
                    "chunk/g" + myGen + "/" + nx + "_" + nz);
            mc.getTextureManager().register(id, tex);
            ready.put(key, id);
            lastUsed.put(key, System.currentTimeMillis());
            retryAt.remove(key);
            lastStatus.put(key, "committed");

        } catch (Exception e) {
            MapsCranesZombiezMod.LOGGER.warn("ChunkMinimapCache : echec render ({},{}) : {}",
                    chunkX, chunkZ, e.getMessage());
            // Any failure is retried no sooner than 1 s later instead of on every frame.
            retryAt.put(key, System.currentTimeMillis() + RETRY_MS);
        } finally {
            rendering.remove(key);
        }
    }
}
