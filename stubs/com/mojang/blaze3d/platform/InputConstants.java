// Stand-in de Minecraft : types de touches.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /**
     * Only KEYSYM exists here; the game's Type also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }
}
