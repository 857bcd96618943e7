package fr.jalnoren.mapscraneszombiez;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Dernieres positions connues des autres utilisateurs du mod, rafraichies par le relais. */
public class OtherPlayersStore {

    /** Une position qui n'est plus rafraichie depuis ce delai disparait. */
    private static final long STALE_MS = 5_000;

    public record Other(String name, String dim, double x, double y, double z, long seenAt) {
    }

    private static final Map<String, Other> others = new ConcurrentHashMap<>();

    public static void start() {
        Thread t = new Thread(() -> {
            while (true) {
                long now = System.currentTimeMillis();
                others.values().removeIf(o -> now - o.seenAt() > STALE_MS);
                try {
                    Thread.sleep(1_000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "MapsCranesZombiez-OtherPlayers");
        t.setDaemon(true);
        t.start();
    }

    public static void put(String name, String dim, double x, double y, double z) {
        others.put(name, new Other(name, dim, x, y, z, System.currentTimeMillis()));
    }

    public static Collection<Other> get() {
        return others.values();
    }
}
