package fr.jalnoren.mapscraneszombiez;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * Extrait la carte HTML + ses images et tuiles JPEG dans :
 *   &lt;gameDir&gt;/maps_cranes_zombiez/
 *     ├── zombiez_map.html
 *     ├── zombiez_logo.webp
 *     ├── skull.png
 *     ├── discord.png
 *     └── tiles/world/flat/&lt;tx&gt;_&lt;ty&gt;/zz_&lt;x&gt;_&lt;y&gt;.jpg
 *
 * Le dossier est cree si necessaire. Les tuiles sont extraites une seule fois
 * (les fichiers deja presents sont skippes). La carte est ensuite ouverte
 * via l'ouvre-fichier systeme.
 */
public class MapOpener {

    /**
     * Copies the bundled HTML map and its assets into the game directory and opens it in the
     * system browser. The tiles are extracted once per session.
     */
    private static final String RESOURCE_PATH = "/assets/maps_cranes_zombiez/zombiez_map.html";
    private static final String DEST_SUBDIR   = "maps_cranes_zombiez";
    private static final String DEST_FILENAME = "zombiez_map.html";

    // === Grille de tuiles du monde ZombieZ ===
    // Fichiers au format zz_{4*cx}_{-4*cy}.jpg, ranges dans
    // tiles/world/flat/<x >> 5>_<y >> 5>/.
    private static final int TILE_SCALE = 4;
    private static final String TILE_PREFIX = "zz_";
    // Plage grille [cx, cy] (x = 4*cx, y = -4*cy).
    private static final int CX_MIN = 0,  CX_MAX = 9;
    /**
     * 10 x 82 = 820 candidate tiles; for example cx 9, cy 81 gives zz_36_-324.jpg.
     */
    private static final int CY_MIN = 0,  CY_MAX = 81;

    /** True apres la 1re extraction des tuiles : evite de re-scanner la grille. */
    private static volatile boolean tilesExtracted = false;

    /**
     * Lance en arriere-plan le scan + extraction des tuiles potentielles.
     * A appeler au demarrage du mod pour que la 1re ouverture soit rapide
     * (les fichiers deja sur disque sont skip via le check Files.exists).
     */
    public static void preExtractTilesAsync() {
        // Runs on a separate thread so the scan of over 800 resources does not block startup.
        // extractAllTiles is synchronized, so openMap waits for it rather than extracting twice.
        new Thread(() -> {
            try {
                Path destRoot = Minecraft.getInstance().gameDirectory.toPath().resolve(DEST_SUBDIR);
                extractAllTiles(destRoot);
            } catch (Exception e) {
                MapsCranesZombiezMod.LOGGER.error("Echec pre-extraction tuiles", e);
            }
        }, "MapsCranesZombiez-TileExtractor").start();
    }

    public static void openMap() {
        try {
            Path destRoot = Minecraft.getInstance().gameDirectory.toPath().resolve(DEST_SUBDIR);
            Files.createDirectories(destRoot);

            Path dest = destRoot.resolve(DEST_FILENAME);
            try (InputStream in = MapOpener.class.getResourceAsStream(RESOURCE_PATH)) {
                if (in == null) {
                    notify("§cFichier carte introuvable dans le mod");
                    MapsCranesZombiezMod.LOGGER.error("Resource introuvable : {}", RESOURCE_PATH);
                    return;
                }
                // The HTML and images are overwritten on every open so the copy on disk tracks the
                // jar; only tiles are skipped.
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }

            // Copie du logo WebP
            try (InputStream in = MapOpener.class.getResourceAsStream("/assets/maps_cranes_zombiez/zombiez_logo.webp")) {
                if (in != null) {
                    Files.copy(in, destRoot.resolve("zombiez_logo.webp"), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Copie de skull.png
            try (InputStream in = MapOpener.class.getResourceAsStream("/assets/maps_cranes_zombiez/skull.png")) {
                if (in != null) {
                    Files.copy(in, destRoot.resolve("skull.png"), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Copie de discord.png
            try (InputStream in = MapOpener.class.getResourceAsStream("/assets/maps_cranes_zombiez/discord.png")) {
                if (in != null) {
                    Files.copy(in, destRoot.resolve("discord.png"), StandardCopyOption.REPLACE_EXISTING);
                }
            }

            // --- Extraction des tuiles JPEG ---
            if (!tilesExtracted) {
                extractAllTiles(destRoot);
            }

            // URL = file:// + port du PositionServer (si demarre). Si le serveur local n'est
            // pas dispo (port <= 0), on ouvre quand meme la carte sans modPort.
            int modPort = PositionServer.getPort();
            String url = dest.toUri().toString();
            // The query string is appended only when the position server has a port.
            if (modPort > 0) url += "?modPort=" + modPort;

            try {
                Util.getPlatform().openUri(new URI(url));
            } catch (URISyntaxException e) {
                // Repli : ouvre simplement le fichier
                Util.getPlatform().openFile(dest.toFile());
            }
            MapsCranesZombiezMod.LOGGER.info("Carte ouverte : {} (modPort={})", dest, modPort);
        } catch (IOException e) {
            MapsCranesZombiezMod.LOGGER.error("Echec ouverture carte", e);
            notify("§cImpossible d'ouvrir la carte (voir log)");
        }
    }

    /** Extrait toutes les tuiles de la grille [CX_MIN..MAX, CY_MIN..MAX] qui existent dans le jar. */
    private static synchronized void extractAllTiles(Path destRoot) throws IOException {
        // Checked again under the lock because the background thread and openMap can both reach
        // this point.
        if (tilesExtracted) return; // idempotent

        long t0 = System.currentTimeMillis();
        int written = 0, skipped = 0, missing = 0;

        for (int cx = CX_MIN; cx <= CX_MAX; cx++) {
            for (int cy = CY_MIN; cy <= CY_MAX; cy++) {
                int x = TILE_SCALE * cx;
                int y = -TILE_SCALE * cy;
                // >> is an arithmetic shift, so negative y rounds toward minus infinity: y -4
                // gives folder -1, y -128 gives -4.
                String relPath = "tiles/world/flat/" + (x >> 5) + "_" + (y >> 5) + "/"
                               + TILE_PREFIX + x + "_" + y + ".jpg";
                String resourcePath = "/assets/maps_cranes_zombiez/" + relPath;
                Path destFile = destRoot.resolve(relPath);

                // Skip si deja extrait
                if (Files.exists(destFile) && Files.size(destFile) > 200) {
                    skipped++;
                    continue;
                }

                try (InputStream in = MapOpener.class.getResourceAsStream(resourcePath)) {
                    // Missing tiles are expected holes in the grid, not errors.
                    if (in == null) { missing++; continue; }
                    Files.createDirectories(destFile.getParent());
                    Files.copy(in, destFile, StandardCopyOption.REPLACE_EXISTING);
                    written++;
                }
            }
        }
        // Set even if tiles were missing, so absent tiles are never searched for again this
        // session.
        tilesExtracted = true;
        long dt = System.currentTimeMillis() - t0;
        MapsCranesZombiezMod.LOGGER.info("Tuiles : {} extraites, {} deja sur disque, {} manquantes ({} ms)",
                written, skipped, missing, dt);
    }

    private static void notify(String message) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player, for example on the title screen, the message is dropped.
        if (mc.player != null) {
            mc.player.sendSystemMessage(Component.literal(message));
        }
    }
}
