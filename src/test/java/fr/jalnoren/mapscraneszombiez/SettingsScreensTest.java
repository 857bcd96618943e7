package fr.jalnoren.mapscraneszombiez;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;

/** Jobs 1 a 4 et 7 : demarrage, touche M, ecran des parametres, ecran de placement, carte complete. */
class SettingsScreensTest extends GameTest {

    @BeforeAll
    static void setUp() throws Exception {
        start(null);
        game.join("play.rinaorc.com", "Alice");
    }

    @BeforeEach
    void openSettings() throws Exception {
        mc.setScreen(null);
        game.key("M");
        game.tick(1);
    }

    @Test
    void startWritesDefaultConfigAndRegistersEverything() throws Exception {
        String json = Files.readString(configFile());
        assertTrue(json.contains("\"size\": 140") && json.contains("\"sharePositionOnRinaorc\": true"), json);
        assertEquals("key.maps_cranes_zombiez.open", KeyMapping.ALL.get(0).getName());
        assertEquals('M', KeyMapping.ALL.get(0).getKeyCode());
        assertEquals(3, HudElementRegistry.ELEMENTS.size());
        assertTrue(PositionServer.getPort() > 0);
    }

    @Test
    void keyOpensSettingsAndToggleIsSaved() throws Exception {
        assertInstanceOf(MinimapSettingsScreen.class, mc.screen);
        press("Minimap :");
        assertFalse(Config.get().minimap.enabled);
        assertTrue(Files.readString(configFile()).contains("\"enabled\": false"));
        assertTrue(mc.screen.buttons().get(0).getMessage().getString().contains("Désactivée"));
        press("Minimap :");
        assertTrue(Config.get().minimap.enabled);
        press("Fermer");
        assertNull(mc.screen);
    }

    @Test
    void dragScreenMovesResizesMovesHudAndResets() throws Exception {
        press("Déplacer");
        assertInstanceOf(MinimapDragScreen.class, mc.screen);
        Config c = Config.get();
        // Le HUD waypoints (apercu en haut a droite) glisse a gauche, sans sortir de l'ecran.
        int[] hud = WaypointRenderer.getHudBounds();
        game.mouse("click", hud[0] + 5, hud[1] + 5);
        game.mouse("drag", 5, 5);
        game.mouse("release", 5, 5);
        assertEquals(0.0, c.waypointHud.xPercent, 1e-9);
        // Minimap 140 a (0, 65) : prise au milieu, posee en haut au centre, hors des boutons.
        game.mouse("click", 70, 135);
        game.mouse("drag", 240, 75);
        game.mouse("release", 240, 75);
        assertEquals(50.0, c.minimap.xPercent, 1e-9);
        // Coin bas-droit (310, 145) tire vers la droite et le bas : le coin oppose (170, 5) reste fixe.
        game.mouse("click", 308, 143);
        game.mouse("drag", 400, 200);
        game.mouse("release", 400, 200);
        assertEquals(230, c.minimap.size);
        assertEquals(170.0 / (480 - 230) * 100, c.minimap.xPercent, 1e-9);
        assertTrue(Files.readString(configFile()).contains("\"size\": 230"));
        press("Réinitialiser");
        assertEquals(140, c.minimap.size);
        assertEquals(100.0, c.waypointHud.xPercent, 1e-9);
        game.esc();
        assertInstanceOf(MinimapSettingsScreen.class, mc.screen);
    }

    @Test
    void resizeIsClampedBetween60And400() {
        press("Déplacer");
        Config c = Config.get();
        c.minimap.size = 140;
        c.minimap.xPercent = 0;
        c.minimap.yPercent = 50;
        game.mouse("click", 138, 203);
        game.mouse("drag", 10, 70);
        assertEquals(60, c.minimap.size);
        game.mouse("drag", 470, 265);
        assertEquals(205, c.minimap.size);
        press("Valider");
        assertInstanceOf(MinimapSettingsScreen.class, mc.screen);
    }

    @Test
    void openMapCopiesFilesAndOpensUriWithModPort() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            press("Ouvrir la carte");
        } finally {
            System.setOut(out);
        }
        Path dir = gameDir.resolve("maps_cranes_zombiez");
        for (String f : new String[] {"zombiez_map.html", "zombiez_logo.webp", "skull.png", "discord.png"}) {
            assertTrue(Files.exists(dir.resolve(f)), f);
        }
        assertTrue(printed.toString().contains(dir.resolve("zombiez_map.html").toUri() + "?modPort=" + PositionServer.getPort()),
                printed.toString());
        assertNull(mc.screen);
    }
}
