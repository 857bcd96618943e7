// Stand-in de Minecraft : la plateforme imprime ce qu'on lui demande d'ouvrir.
package net.minecraft.util;

import java.io.File;
import java.net.URI;

public class Util {
    public static OS getPlatform() {
        // Always LINUX here, whatever the host.
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        public void openUri(URI uri) {
            System.out.println("[Ouvrir] " + uri);
        }

        public void openFile(File file) {
            System.out.println("[Ouvrir] " + file);
        }
    }
}
