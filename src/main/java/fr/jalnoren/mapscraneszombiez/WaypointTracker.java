/*
 * Holds the client's waypoints in a concurrent map keyed by id, plus a view mode that decides
 * which of them count as visible. put replaces any entry with the same id, and remove and clearAll
 * log only when something actually changes. getVisible filters by the "B:" id prefix against the
 * current mode.
 */
package fr.jalnoren.mapscraneszombiez;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Waypoints marques cote client, indexes par id. */
public class WaypointTracker {

    /**
     * Each waypoint is immutable once built. Its id is the map key and, through the "B:" prefix,
     * also decides which view mode shows it.
     */
    public static class Waypoint {
        public final String id;
        public final double x;
        public final double y;
        public final double z;
        public final String label;
        public final int colorRgb;

        public Waypoint(String id, double x, double y, double z, String label, int colorRgb) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.z = z;
            this.label = label;
            this.colorRgb = colorRgb;
        }
    }

    /**
     * A concurrent map lets the render and click code iterate without throwing if entries change
     * meanwhile.
     */
    private static final Map<String, Waypoint> waypoints = new ConcurrentHashMap<>();

    public static void put(Waypoint waypoint) {
        // A waypoint whose id already exists replaces the old entry rather than adding a second
        // one.
        waypoints.put(waypoint.id, waypoint);
        MapsCranesZombiezMod.LOGGER.info("Waypoint set: {} ({}, {}, {})",
                waypoint.id, waypoint.x, waypoint.y, waypoint.z);
    }

    public static void remove(String id) {
        if (waypoints.remove(id) != null) {
            MapsCranesZombiezMod.LOGGER.info("Waypoint removed: {}", id);
        }
    }

    public static void clearAll() {
        if (!waypoints.isEmpty()) {
            MapsCranesZombiezMod.LOGGER.info("Waypoints cleared ({})", waypoints.size());
            waypoints.clear();
        }
    }

    public static boolean has(String id) {
        return waypoints.containsKey(id);
    }

    public static Collection<Waypoint> getAll() {
        // This is the map's live values view, not a copy, so later changes show through it.
        return waypoints.values();
    }

    public static int size() {
        return waypoints.size();
    }

    // === Mode d'affichage ==================================================

    /** "cranes" ou "bosses". Les waypoints de boss ont un id prefixe par "B:". */
    private static volatile String viewMode = "cranes";

    public static void setViewMode(String mode) {
        // Any other value, null included, is ignored and the mode stays as it was.
        if ("cranes".equals(mode) || "bosses".equals(mode)) {
            viewMode = mode;
            MapsCranesZombiezMod.LOGGER.info("View mode -> {}", mode);
        }
    }

    public static String getViewMode() {
        return viewMode;
    }

    /** Waypoints affiches selon le mode : ceux du mode non actif sont caches. */
    public static List<Waypoint> getVisible() {
        // Builds a new list on each call. In boss mode only ids starting with "B:" pass; otherwise
        // only ids without that prefix pass.
        boolean bossMode = "bosses".equals(viewMode);
        List<Waypoint> out = new ArrayList<>();
        for (Waypoint wp : waypoints.values()) {
            boolean isBoss = wp.id.startsWith("B:");
            if (bossMode == isBoss) {
                out.add(wp);
            }
        }
        return out;
    }
}
