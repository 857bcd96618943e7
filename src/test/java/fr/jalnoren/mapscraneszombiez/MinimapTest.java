package fr.jalnoren.mapscraneszombiez;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Jobs 5 et 6 : la minimap HUD et le cache des textures de chunks. */
class MinimapTest extends GameTest {

    // Minimap par defaut : 140 de cote en (0, 65), centre (70, 135) ; le joueur est en (0.5, 0.5).
    private static final int BORDER_X = 141, BORDER_Y = 100;

    @BeforeAll
    static void setUp() throws Exception {
        start(null);
    }

    @BeforeEach
    void joinAndRender() throws Exception {
        game.join("play.rinaorc.com", "Alice");
        game.tick(2);
    }

    @Test
    void drawsShadedTerrainSkullsAndBoss() throws Exception {
        BufferedImage img = frame();
        Set<Integer> colors = new HashSet<>();
        for (int y = 66; y < 204; y++) {
            for (int x = 1; x < 139; x++) colors.add(pixel(img, x, y));
        }
        // Eau plate (NORMAL), herbe plus haute (HIGH) et plus basse (LOW) que sa voisine au nord.
        assertTrue(colors.containsAll(Set.of(0x3737DC, 0x7FB238, 0x597D27)), colors.toString());
        assertEquals(0xF4B400, pixel(img, 90, 145));
        assertEquals(0xEF4444, pixel(img, 60, 175));
        Config.get().hideSkull(20, 70, 10);
        assertNotEquals(0xF4B400, pixel(frame(), 90, 145));
    }

    @Test
    void hiddenWhenOffWithGuiHiddenOrUnderAnotherScreen() throws Exception {
        assertEquals(0x3A3A40, pixel(frame(), BORDER_X, BORDER_Y));
        mc.setScreen(new ChatScreen());
        assertEquals(0x3A3A40, pixel(frame(), BORDER_X, BORDER_Y));
        mc.setScreen(new Screen(Component.literal("Autre")) { });
        assertNotEquals(0x3A3A40, pixel(frame(), BORDER_X, BORDER_Y));
        mc.setScreen(null);
        mc.options.hideGui = true;
        assertNotEquals(0x3A3A40, pixel(frame(), BORDER_X, BORDER_Y));
        mc.options.hideGui = false;
        Config.get().minimap.enabled = false;
        assertNotEquals(0x3A3A40, pixel(frame(), BORDER_X, BORDER_Y));
        Config.get().minimap.enabled = true;
    }

    @Test
    void arrowTurnsWithYaw() throws Exception {
        // Pointe de la fleche sous le centre a yaw 0 (vers le sud), au-dessus a yaw 180.
        game.move(0.5, 63, 0.5, 0);
        BufferedImage south = frame();
        game.move(0.5, 63, 0.5, 180);
        BufferedImage north = frame();
        assertTrue((pixel(south, 70, 138) & 0xFF) > 0xC0 && (pixel(north, 70, 132) & 0xFF) > 0xC0);
        assertTrue((pixel(south, 70, 132) & 0xFF) < 0xC0 && (pixel(north, 70, 138) & 0xFF) < 0xC0);
    }

    @Test
    void chunkCacheIsDroppedOnJoinAndLeave() throws Exception {
        assertNotNull(ChunkMinimapCache.get(0, 0));
        int arrowOnly = 1;
        assertTrue(mc.getTextureManager().size() > 50);
        game.join("play.rinaorc.com", "Alice");
        assertEquals(arrowOnly, mc.getTextureManager().size());
        assertNull(ChunkMinimapCache.get(0, 0));
        game.tick(1);
        assertNotNull(ChunkMinimapCache.get(0, 0));
        game.leave();
        assertEquals(arrowOnly, mc.getTextureManager().size());
    }

    @Test
    void chunkNotLoadedIsTriedAgainAfterOneSecond() throws Exception {
        // Le chunk 10 est hors du rayon charge (8) : vide, il attend 1 s avant un nouvel essai.
        assertNull(ChunkMinimapCache.get(10, 0));
        game.tick(1);
        game.move(100.5, 63, 0.5, 0);
        assertNull(ChunkMinimapCache.get(10, 0));
        game.tick(1);
        assertNull(ChunkMinimapCache.get(10, 0));
        Thread.sleep(1_000);
        ChunkMinimapCache.get(10, 0);
        game.tick(1);
        assertNotNull(ChunkMinimapCache.get(10, 0));
    }

    @Test
    void atMost1024ChunkTextures() throws Exception {
        Config.get().minimap.size = 400;
        for (int step = 1; step <= 4; step++) {
            game.move(step * 300.5, 63, 0.5, 0);
            game.tick(2);
        }
        Config.get().minimap.size = 140;
        assertEquals(1024 + 1, mc.getTextureManager().size());
    }
}
