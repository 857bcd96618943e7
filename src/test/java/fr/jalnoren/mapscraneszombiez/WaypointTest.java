/*
 * Exercises waypoints end to end through the shared game host and the local HTTP position server.
 * One player joins for the whole class, so each test first clears waypoints and resets the view
 * mode to skulls. Tests then post JSON or click blocks, and check the tracker, the submitted
 * beams, rendered pixels and the saved config.
 */
package fr.jalnoren.mapscraneszombiez;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.SubmitNodeCollector;

/** Jobs 8 a 10 : serveur de position de la carte, waypoints (faisceaux, compas, clic) et cranes masques. */
class WaypointTest extends GameTest {

    /**
     * Skull waypoint used by most tests; its colour 16036864 is 0xF4B400, the value the beam and
     * compass checks below expect.
     */
    private static final String SKULL = "{\"id\":\"20,70,10\",\"x\":20,\"y\":70,\"z\":10,\"label\":\"Crâne 20, 70, 10\",\"color\":16036864}";

    @BeforeAll
    static void setUp() throws Exception {
        start(null);
        game.join("play.rinaorc.com", "Alice");
    }

    /**
     * Without this, waypoints or a bosses view mode left by one test would leak into the next,
     * since the world and player are shared.
     */
    @BeforeEach
    void clear() throws Exception {
        post("/waypoints/clear", "{}");
        post("/viewmode", "{\"mode\":\"cranes\"}");
    }

    /**
     * Every request is a POST, /state included; the port is looked up on each call and only the
     * response body is kept.
     */
    private static String post(String path, String body) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create("http://127.0.0.1:" + PositionServer.getPort() + path))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void positionServerGivesPositionAndSetsWaypointsAndViewMode() throws Exception {
        String state = post("/state", "");
        assertTrue(state.contains("\"x\":0.5") && state.contains("\"dim\":\"minecraft:overworld\""), state);
        post("/waypoint", SKULL);
        assertTrue(WaypointTracker.has("20,70,10"));
        assertTrue(post("/viewmode", "{\"mode\":\"bosses\"}").contains("\"viewMode\":\"bosses\""));
        assertEquals("bosses", WaypointTracker.getViewMode());
        post("/waypoint/remove", "{\"id\":\"20,70,10\"}");
        assertEquals(0, WaypointTracker.size());
    }

    @Test
    void beamAndCompassForVisibleWaypointsOnly() throws Exception {
        post("/waypoint", SKULL);
        int compassTopRight = pixel(frame(), 479, 0);
        assertEquals(1, game.beams().size());
        SubmitNodeCollector.Beam beam = game.beams().get(0);
        // Relatif a la camera (yeux du joueur en 0.5, 63 + 1.62, 0.5) ; le pied du faisceau est a Y -64.
        assertEquals(19.5, beam.x(), 1e-9);
        assertEquals(-64 - 64.62, beam.y(), 1e-9);
        // The beam colour keeps full alpha, while the compass pixel is compared as plain RGB.
        assertEquals(0xFFF4B400, beam.color());
        assertEquals(0xF4B400, compassTopRight);
        // En mode boss, le waypoint d'un crane est cache : ni faisceau ni compas.
        post("/viewmode", "{\"mode\":\"bosses\"}");
        int hiddenTopRight = pixel(frame(), 479, 0);
        assertTrue(game.beams().isEmpty());
        assertFalse(hiddenTopRight == 0xF4B400);
    }

    @Test
    void clickOnSkullBlockRemovesNearestWaypointOnly() throws Exception {
        post("/waypoint", SKULL);
        post("/waypoint", "{\"id\":\"B:Roi Zombie\",\"x\":-10,\"y\":64,\"z\":40,\"label\":\"Roi Zombie\",\"color\":15680580}");
        // A stone block at the waypoint's own position leaves the waypoint in place.
        game.block(20, 70, 10, "stone");
        game.click(true, 20, 70, 10);
        assertTrue(WaypointTracker.has("20,70,10"));
        // A skull four blocks away from the waypoint does not remove it either.
        game.block(24, 70, 10, "skeleton_skull");
        game.click(true, 24, 70, 10);
        assertTrue(WaypointTracker.has("20,70,10"));
        game.block(20, 70, 10, "skeleton_skull");
        // A left click on the skull at the waypoint removes that waypoint and keeps the boss
        // waypoint at -10, 64, 40.
        game.click(false, 20, 70, 10);
        assertFalse(WaypointTracker.has("20,70,10"));
        assertTrue(WaypointTracker.has("B:Roi Zombie"));
    }

    @Test
    void clickOnListedSkullHidesItForGood() throws Exception {
        game.block(-30, 65, -20, "skeleton_skull");
        game.block(-31, 65, -20, "skeleton_skull");
        // Clicking the skull at -31 hides nothing, so only the skull at -30 counts as listed.
        game.click(true, -31, 65, -20);
        assertFalse(Config.get().isSkullHidden(-31, 65, -20));
        game.click(true, -30, 65, -20);
        assertTrue(Config.get().isSkullHidden(-30, 65, -20));
        // The hidden skull is written to the config file under the key -30,65,-20 and is no longer
        // reported by /state.
        assertTrue(Files.readString(configFile()).contains("\"-30,65,-20\""));
        assertFalse(post("/state", "").contains("\"x\":-30,"));
    }
}
