package fr.jalnoren.mapscraneszombiez;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Positions des cranes et des boss de ZombieZ, lues une seule fois dans
 * {@code assets/maps_cranes_zombiez/skulls.json}.
 */
public class SkullsData {

    private static final String RESOURCE_PATH = "/assets/maps_cranes_zombiez/skulls.json";

    public record Skull(int x, int y, int z) {
    }

    public record Boss(String name, int x, int y, int z) {
    }

    private record Data(List<Skull> skulls, List<Boss> bosses) {
    }

    private static Data data;

    public static List<Skull> getSkulls() {
        return load().skulls();
    }

    public static List<Boss> getBosses() {
        return load().bosses();
    }

    private static synchronized Data load() {
        if (data == null) {
            try (InputStream in = SkullsData.class.getResourceAsStream(RESOURCE_PATH)) {
                data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
                MapsCranesZombiezMod.LOGGER.info("SkullsData : {} cranes, {} boss", data.skulls().size(), data.bosses().size());
            } catch (Exception e) {
                MapsCranesZombiezMod.LOGGER.error("Echec lecture {}", RESOURCE_PATH, e);
                data = new Data(List.of(), List.of());
            }
        }
        return data;
    }
}
