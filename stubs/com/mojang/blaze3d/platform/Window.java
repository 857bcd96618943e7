// Stand-in de Minecraft : la fenetre, a sa taille d'interface.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Fixed at construction, where the game recomputes it from the framebuffer size and GUI scale.
     */
    public int getGuiScaledWidth() {
        return width;
    }

    public int getGuiScaledHeight() {
        return height;
    }
}
