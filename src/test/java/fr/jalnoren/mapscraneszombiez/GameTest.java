package fr.jalnoren.mapscraneszombiez;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.main.Main;

/**
 * Lance le mod dans l'hote stand-in comme le jeu, dans un dossier de jeu neuf. Le mod garde son
 * etat en statique : surefire donne une JVM a chaque classe de test.
 */
abstract class GameTest {

    static Path gameDir;
    static Main game;
    static Minecraft mc;

    /** Demarre l'hote ; un config non null est d'abord ecrit comme fichier de config. */
    static void start(String config) throws Exception {
        gameDir = Files.createTempDirectory("maps-cranes-zombiez");
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        game = new Main(gameDir);
        game.start();
        mc = Minecraft.getInstance();
    }

    static Path configFile() {
        return gameDir.resolve("config/maps-cranes-zombiez.json");
    }

    /** Clique au milieu du bouton de l'ecran ouvert dont le texte contient label. */
    static void press(String label) {
        Button b = mc.screen.buttons().stream()
                .filter(x -> x.getMessage().getString().contains(label)).findFirst().orElseThrow();
        game.mouse("click", b.x + b.width / 2.0, b.y + b.height / 2.0);
    }

    static BufferedImage frame() throws Exception {
        return game.frame(gameDir.resolve("frame.png"));
    }

    /** Couleur RGB du pixel d'interface (x, y). */
    static int pixel(BufferedImage image, int x, int y) {
        return image.getRGB(x * Main.FRAME_SCALE, y * Main.FRAME_SCALE) & 0xFFFFFF;
    }
}
