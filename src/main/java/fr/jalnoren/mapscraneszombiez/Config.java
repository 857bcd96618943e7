package fr.jalnoren.mapscraneszombiez;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Configuration in-game au format JSON, stockee dans
 * {@code .minecraft/config/maps-cranes-zombiez.json}.
 *
 * <ul>
 *   <li>{@code minimap.enabled / xPercent / yPercent / size} : mini-carte (persistent)</li>
 *   <li>{@code waypointHud.xPercent / yPercent} : HUD waypoint (persistent)</li>
 *   <li>{@code sharePositionOnRinaorc} : flag partage position</li>
 *   <li>{@code hiddenSkulls} : positions des cranes a ne plus afficher,
 *       stockees comme "x,y,z" (world pos).</li>
 *   <li>{@code relayUrl} : relais des positions entre utilisateurs (vide : rien n'est envoye)</li>
 *   <li>{@code headUrlTemplate} : adresse des tetes 16x16 des joueurs ({@code %s} = pseudo)</li>
 * </ul>
 */
public class Config {

    /**
     * Settings persisted as pretty-printed JSON under <gameDir>/config. A single instance is
     * loaded lazily by get().
     */
    private static final String FILENAME = "maps-cranes-zombiez.json";
    /**
     * serializeNulls writes null fields explicitly, so load() must handle null sub-objects, which
     * it does.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    /** Note en tete de fichier expliquant le flag partage position */
    public String _comment = "Si 'sharePositionOnRinaorc' = false, le mod cessera d'envoyer ta position "
            + "aux autres utilisateurs (tu seras invisible). Les autres parametres concernent la minimap in-game.";

    /**
     * Si true : ta position est partagee aux autres utilisateurs.
     * Mets a false pour rester invisible.
     */
    public boolean sharePositionOnRinaorc = true;

    public Minimap minimap = new Minimap();

    /** Position du HUD des waypoints. */
    public WaypointHud waypointHud = new WaypointHud();

    /**
     * Cranes masques.
     * Format d'une entree : "x,y,z" (coords monde Minecraft).
     */
    public List<String> hiddenSkulls = new ArrayList<>();

    /** Adresse du relais de positions, ex. "http://hote:port". Vide : rien n'est envoye. */
    public String relayUrl = "";

    /** Adresse d'une tete de joueur 16x16 ; {@code %s} est remplace par le pseudo. */
    public String headUrlTemplate = "https://minotar.net/helm/%s/16.png";

    public static class Minimap {
        public boolean  enabled  = true;
        /**
         * Percentages of the screen size, 0 to 100.
         */
        public double   xPercent = 0.0;     // gauche
        public double   yPercent = 50.0;    // milieu vertical
        public int      size     = 140;
    }

    public static class WaypointHud {
        // Par defaut : coin superieur droit.
        public double xPercent = 100.0;     // droite
        public double yPercent = 0.0;       // haut
    }

    // -----------------------------------------------------------------
    // Cranes masques
    // -----------------------------------------------------------------

    private static String skullKey(int x, int y, int z) {
        // Must match the stored "x,y,z" format exactly, with no spaces, or contains() will miss
        // the entry.
        return x + "," + y + "," + z;
    }

    public boolean isSkullHidden(int x, int y, int z) {
        // Linear search; a null list counts as nothing hidden.
        return hiddenSkulls != null && hiddenSkulls.contains(skullKey(x, y, z));
    }

    /** Masque un crane et persiste. Retourne true si c'etait nouveau. */
    public synchronized boolean hideSkull(int x, int y, int z) {
        if (hiddenSkulls == null) hiddenSkulls = new ArrayList<>();
        String key = skullKey(x, y, z);
        // Duplicates are refused, so the file is not rewritten when nothing changed.
        if (hiddenSkulls.contains(key)) return false;
        hiddenSkulls.add(key);
        save();
        return true;
    }

    private static Config instance;

    public static synchronized Config get() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Config load() {
        Path file = getFile();
        if (!Files.exists(file)) {
            Config c = new Config();
            // Writes the defaults on first run so the file exists for manual editing.
            c.save();
            MapsCranesZombiezMod.LOGGER.info("Config creee aux defauts : {}", file);
            return c;
        }
        try {
            String json = Files.readString(file);
            Config c = GSON.fromJson(json, Config.class);
            // Gson returns null for an empty file.
            if (c == null) c = new Config();
            // Filet de securite : garantir l'existence des sous-objets meme si le JSON les omet.
            if (c.minimap     == null) c.minimap     = new Minimap();
            if (c.waypointHud == null) c.waypointHud = new WaypointHud();
            if (c.hiddenSkulls == null) c.hiddenSkulls = new ArrayList<>();
            return c;
        } catch (Exception e) {
            MapsCranesZombiezMod.LOGGER.warn("Echec lecture config, valeurs par defaut : {}", e.getMessage());
            // An unreadable file yields defaults in memory only; it is not overwritten until the
            // next save().
            return new Config();
        }
    }

    public synchronized void save() {
        Path file = getFile();
        try {
            Files.createDirectories(file.getParent());
            // The whole file is rewritten; a failure is logged and the in-memory state is kept.
            Files.writeString(file, GSON.toJson(this));
        } catch (IOException e) {
            MapsCranesZombiezMod.LOGGER.warn("Echec sauvegarde config : {}", e.getMessage());
        }
    }

    private static Path getFile() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve(FILENAME);
    }
}
