// Stand-in de Minecraft : dessine le HUD et les ecrans dans une image (Java2D), a travers la pose JOML et le scissor.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private static final String CODES = "0123456789abcdef";
    private static final int[] COLORS = { 0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
            0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF };

    private final Graphics2D g;
    private final int scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /** Dessine dans l'image, chaque pixel d'interface faisant scale pixels. */
    public GuiGraphicsExtractor(BufferedImage image, int scale) {
        this.g = image.createGraphics();
        this.scale = scale;
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setFont(Font.AWT);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private Graphics2D posed() {
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        g.setTransform(t);
        return g;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        posed().setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * The pipeline argument is ignored.
     */
    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        BufferedImage image = Minecraft.getInstance().getTextureManager().getImage(texture);
        if (image == null) return;
        int su = (int) u * image.getWidth() / textureWidth;
        int sv = (int) v * image.getHeight() / textureHeight;
        posed().drawImage(image, x, y, x + width, y + height, su, sv,
                su + width * image.getWidth() / textureWidth, sv + height * image.getHeight() / textureHeight, null);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        g.setTransform(AffineTransform.getScaleInstance(scale, scale));
        g.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        g.setClip(null);
    }

    /** Texte a la maniere du jeu : y en haut du texte, codes § de couleur. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        int current = color;
        String[] parts = text.split("§", -1);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i > 0 && !part.isEmpty()) {
                int code = CODES.indexOf(part.charAt(0));
                // Any code outside 0-9a-f, bold or italic included, resets to the caller's colour
                // and applies no style, unlike the game.
                current = code >= 0 ? 0xFF000000 | COLORS[code] : color;
                part = part.substring(1);
            }
            if (shadow) {
                posed().setColor(new Color(0xFF000000 | (current & 0xFCFCFC) >> 2, true));
                g.drawString(part, x + 1, y + 8);
            }
            posed().setColor(new Color(current, true));
            g.drawString(part, x, y + 7);
            x += font.width(part);
        }
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        text(font, s, x - font.width(s) / 2, y, color, true);
    }
}
