// Stand-in de Minecraft : la police, mesuree et dessinee avec une police AWT.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    public static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, false);

    /**
     * Measured with an 8-point AWT sans-serif font, not the game's glyph widths.
     */
    public int width(String text) {
        String plain = text.replaceAll("§.", "");
        return (int) Math.ceil(AWT.getStringBounds(plain, CONTEXT).getWidth());
    }
}
