/*
 * Draws the minimap HUD: a square of chunk textures centred on the player at one GUI pixel per
 * block, with other players' heads, skull and boss markers, and a rotating arrow for the player's
 * heading. register hooks onHudRender into the HUD; onHudRender filters out states where the map
 * must not show, then calls renderMinimap. renderPreview calls the same method without those
 * checks, for the editor screen. Placement comes from Config as percentages of the free screen
 * range, matching MinimapDragScreen. The arrow texture is built once with AWT on first draw and
 * uploaded on the client thread; until then a plain square is drawn instead.
 */
package fr.jalnoren.mapscraneszombiez;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public class MinimapRenderer {

    /**
     * Width of the frame drawn around the map, outside the square.
     */
    private static final int BORDER_THICK = 2;
    static final int BG_COLOR = 0xFF1A1B1E;
    private static final int BORDER_COLOR = 0xFF3A3A40;
    /**
     * On-screen side of a player head marker in GUI pixels.
     */
    private static final int HEAD_SIZE = 11;
    private static final Identifier HUD_ID =
            Identifier.fromNamespaceAndPath("maps_cranes_zombiez", "minimap");

    public static void register() {
        // addLast puts the minimap after the HUD elements already registered, so it is drawn after
        // them.
        HudElementRegistry.addLast(HUD_ID, MinimapRenderer::onHudRender);
    }

    private static void onHudRender(GuiGraphicsExtractor g, DeltaTracker tickDelta) {
        if (!Config.get().minimap.enabled) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (mc.options.hideGui) return;
        Screen screen = mc.screen;
        // The map shows only with no screen open, with the settings screen, or with chat.
        // MinimapDragScreen is not in this list and draws the map itself through renderPreview.
        if (screen != null && !(screen instanceof MinimapSettingsScreen)
                && !(screen instanceof ChatScreen)) {
            return;
        }
        renderMinimap(g);
    }

    /**
     * Skips the enabled, hideGui and open-screen checks of onHudRender, so the editor can show the
     * map even when it is switched off.
     */
    public static void renderPreview(GuiGraphicsExtractor g) {
        renderMinimap(g);
    }

    private static void renderMinimap(GuiGraphicsExtractor g) {
        Config cfg = Config.get();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // The size is clamped with MinimapDragScreen's MIN_SIZE and MAX_SIZE (60..400), so the drag
        // outline and the drawn map agree.
        int size = Math.max(MinimapDragScreen.MIN_SIZE, Math.min(MinimapDragScreen.MAX_SIZE, cfg.minimap.size));
        // Uses the GUI-scaled window size, the same units as Screen width and height in the
        // editor, so stored percentages land on the same pixels.
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        int rangeX = Math.max(1, screenW - size);
        int rangeY = Math.max(1, screenH - size);
        int mx = (int) Math.round(rangeX * (cfg.minimap.xPercent / 100.0));
        int my = (int) Math.round(rangeY * (cfg.minimap.yPercent / 100.0));
        // Clamping keeps the map on screen even if a stored percentage lies outside 0..100.
        mx = Math.max(0, Math.min(rangeX, mx));
        my = Math.max(0, Math.min(rangeY, my));

        g.fill(mx - BORDER_THICK, my - BORDER_THICK,
                mx + size + BORDER_THICK, my + size + BORDER_THICK, BORDER_COLOR);
        g.fill(mx, my, mx + size, my + size, BG_COLOR);

        double playerX = player.getX();
        double playerZ = player.getZ();
        // The player sits at the square's centre and one block maps to one GUI pixel, so radius is
        // both the half side in pixels and the view distance in blocks; size 140, for example,
        // shows 70 blocks each way.
        int centerX = mx + size / 2;
        int centerY = my + size / 2;
        int radius = size / 2;

        // Chunks and markers are clipped to the square; the arrow is drawn after disableScissor.
        g.enableScissor(mx, my, mx + size, my + size);

        renderChunks(g, centerX, centerY, radius, playerX, playerZ);

        String myName = player.getGameProfile().name();
        String myDim = mc.level.dimension().identifier().toString();
        // Other players come from OtherPlayersStore; entries without a name and the local player,
        // matched by profile name, are skipped.
        for (OtherPlayersStore.Other o : OtherPlayersStore.get()) {
            if (o.name() == null || o.name().equals(myName)) continue;
            // An empty or absent dimension is treated as the overworld. Players reported in any
            // other dimension than the local player's are skipped.
            String dim = o.dim() == null || o.dim().isEmpty() ? "minecraft:overworld" : o.dim();
            if (!dim.equals(myDim)) continue;
            // Coordinates are truncated to whole blocks before subtracting. The range test is per
            // axis, so markers can appear anywhere in the square, corners included.
            int dx = (int) o.x() - (int) playerX;
            int dz = (int) o.z() - (int) playerZ;
            if (Math.abs(dx) > radius || Math.abs(dz) > radius) continue;
            int px = centerX + dx;
            int py = centerY + dz;

            Identifier skin = SkinHeadCache.get(o.name());
            int s = HEAD_SIZE;
            // White frame one pixel wider than the head on each side; with HEAD_SIZE 11 and
            // integer halves of 5, it spans 12 pixels.
            g.fill(px - s / 2 - 1, py - s / 2 - 1, px + s / 2 + 1, py + s / 2 + 1, 0xFFFFFFFF);
            if (skin != null) {
                // The skin texture is drawn as a 16 by 16 image centred on the marker, then scaled
                // by 11/16 so it covers HEAD_SIZE pixels.
                int texSize = 16;
                float scale = (float) s / texSize;
                g.pose().pushMatrix();
                g.pose().translate(px, py);
                g.pose().scale(scale, scale);
                g.blit(RenderPipelines.GUI_TEXTURED, skin,
                        -texSize / 2, -texSize / 2,
                        0f, 0f, texSize, texSize, texSize, texSize);
                g.pose().popMatrix();
            } else {
                // When SkinHeadCache returns no texture, a green square marks the player instead.
                g.fill(px - s / 2, py - s / 2, px + s / 2, py + s / 2, 0xFF10B981);
            }
        }

        for (SkullsData.Skull s : SkullsData.getSkulls()) {
            // Skulls the player has hidden in Config are left off the map.
            if (cfg.isSkullHidden(s.x(), s.y(), s.z())) continue;
            int dx = s.x() - (int) playerX;
            int dz = s.z() - (int) playerZ;
            if (Math.abs(dx) > radius || Math.abs(dz) > radius) continue;
            int px = centerX + dx;
            int py = centerY + dz;
            // Skull marker: a 7-pixel black square with a 5-pixel yellow centre. Bosses below use
            // 9 and 7 pixels in red and are drawn later, so they cover skulls at the same spot.
            g.fill(px - 3, py - 3, px + 4, py + 4, 0xFF000000);
            g.fill(px - 2, py - 2, px + 3, py + 3, 0xFFF4B400);
        }

        for (SkullsData.Boss b : SkullsData.getBosses()) {
            int dx = b.x() - (int) playerX;
            int dz = b.z() - (int) playerZ;
            if (Math.abs(dx) > radius || Math.abs(dz) > radius) continue;
            int px = centerX + dx;
            int py = centerY + dz;
            g.fill(px - 4, py - 4, px + 5, py + 5, 0xFF000000);
            g.fill(px - 3, py - 3, px + 4, py + 4, 0xFFEF4444);
        }

        g.disableScissor();

        float yaw = player.getYRot();
        g.pose().pushMatrix();
        g.pose().translate(centerX, centerY);
        // Yaw 0 faces +Z, which is down on this map, while the arrow texture points up, so 180
        // degrees is added to turn it toward the player's facing.
        g.pose().rotate((float) Math.toRadians(yaw + 180));
        drawArrow(g);
        g.pose().popMatrix();
    }

    private static void renderChunks(GuiGraphicsExtractor g, int centerX, int centerY, int radius,
                                       double pcx, double pcz) {
        // Flooring before the arithmetic shift gives floor division by 16 for negative coordinates
        // too. For example, pcx -5 with radius 70 covers chunks floor(-75) >> 4 = -5 to floor(65)
        // >> 4 = 4.
        int cxMin = (int) Math.floor(pcx - radius) >> 4;
        int cxMax = (int) Math.floor(pcx + radius) >> 4;
        int czMin = (int) Math.floor(pcz - radius) >> 4;
        int czMax = (int) Math.floor(pcz + radius) >> 4;

        for (int cx = cxMin; cx <= cxMax; cx++) {
            for (int cz = czMin; cz <= czMax; cz++) {
                Identifier tex = ChunkMinimapCache.get(cx, cz);
                // Chunks without a cached texture are left as plain background.
                if (tex == null) continue;
                int chunkWorldX = cx * 16;
                int chunkWorldZ = cz * 16;
                // Each 16 by 16 chunk texture is placed at its world corner's offset from the
                // player, one pixel per block; truncation toward zero can shift it by under a
                // pixel.
                int dx = (int) (chunkWorldX - pcx);
                int dz = (int) (chunkWorldZ - pcz);
                g.blit(RenderPipelines.GUI_TEXTURED, tex,
                        centerX + dx, centerY + dz, 0f, 0f, 16, 16, 16, 16);
            }
        }
    }

    private static final int ARROW_W = 7;
    private static final int ARROW_H = 10;
    /**
     * Registered texture id; it stays null until the client-thread upload in generateArrowTexture
     * succeeds.
     */
    private static Identifier arrowTex = null;

    private static void drawArrow(GuiGraphicsExtractor g) {
        // arrowGenRequested makes generation start only once. If it fails, arrowTex stays null and
        // the fallback square is drawn from then on.
        if (arrowTex == null && !arrowGenRequested) {
            arrowGenRequested = true;
            generateArrowTexture();
        }
        if (arrowTex != null) {
            // Shrink the high-resolution texture down to ARROW_W x ARROW_H
            g.pose().pushMatrix();
            // Scales the 96-pixel texture to 7 by 10 GUI pixels; the blit is offset by half the
            // texture so the arrow turns about its centre.
            g.pose().scale((float) ARROW_W / ARROW_TEX_SIZE, (float) ARROW_H / ARROW_TEX_SIZE);
            g.blit(RenderPipelines.GUI_TEXTURED, arrowTex,
                    -ARROW_TEX_SIZE / 2, -ARROW_TEX_SIZE / 2, 0f, 0f,
                    ARROW_TEX_SIZE, ARROW_TEX_SIZE, ARROW_TEX_SIZE, ARROW_TEX_SIZE);
            g.pose().popMatrix();
        } else {
            int color = 0xFFFFFFFF;
            int outline = 0xFF000000;
            // Fallback: a white block, which with integer halves of 3 and 5 covers 7 by 11 pixels
            // inside a 1-pixel black edge.
            int halfW = ARROW_W / 2, halfH = ARROW_H / 2;
            g.fill(-halfW - 1, -halfH - 1, halfW + 2, halfH + 2, outline);
            g.fill(-halfW, -halfH, halfW + 1, halfH + 1, color);
        }
    }

    /**
     * Set on the first draw, before the texture exists, so later frames do not start generation
     * again.
     */
    private static volatile boolean arrowGenRequested = false;
    private static final int ARROW_TEX_SIZE = 96;

    /**
     * Rasterises the arrow with AWT on the calling thread. The pixel copy and texture registration
     * are handed to Minecraft.execute, so they run on the client thread. A failure at either stage
     * is logged and leaves arrowTex null.
     */
    private static void generateArrowTexture() {
        try {
            final BufferedImage img = new BufferedImage(ARROW_TEX_SIZE, ARROW_TEX_SIZE, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = img.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

            int size = ARROW_TEX_SIZE;
            int points = 4;
            double bendRatio = 0.72;
            int cx = size / 2;
            // Arrowhead with a notch: tip at top centre, then the bottom-right corner, a notch
            // point on the centre line at 72% of the height (69 of 96), and the bottom-left
            // corner.
            int xs[] = new int[]{ cx, size - 1, cx, 0 };
            int ys[] = new int[]{ 0, size - 1, (int) Math.round(size * bendRatio), size - 1 };
            Polygon arrowPoly = new Polygon(xs, ys, points);

            // A thick, round-jointed black stroke goes down first and the white fill is painted
            // over it, so only the outer half of the stroke remains as an outline. A thin
            // translucent line then redraws the edge.
            BasicStroke stroke = new BasicStroke(size / 12f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
            g2d.setStroke(stroke);
            g2d.setColor(new Color(0, 0, 0, 230));
            g2d.draw(arrowPoly);
            g2d.setColor(Color.WHITE);
            g2d.fill(arrowPoly);
            g2d.setStroke(new BasicStroke(1.6f));
            g2d.setColor(new Color(0, 0, 0, 130));
            g2d.draw(arrowPoly);
            g2d.dispose();

            Minecraft.getInstance().execute(() -> {
                try {
                    NativeImage nativeImage = new NativeImage(ARROW_TEX_SIZE, ARROW_TEX_SIZE, false);
                    // Copies pixels one at a time from the AWT image, whose getRGB returns ARGB
                    // values, into the NativeImage.
                    for (int y = 0; y < ARROW_TEX_SIZE; y++) {
                        for (int x = 0; x < ARROW_TEX_SIZE; x++) {
                            nativeImage.setPixel(x, y, img.getRGB(x, y));
                        }
                    }
                    DynamicTexture dyn = new DynamicTexture(() -> "maps_cranes_zombiez_arrow", nativeImage);
                    Identifier id = Identifier.fromNamespaceAndPath("maps_cranes_zombiez", "minimap/player_arrow");
                    Minecraft.getInstance().getTextureManager().register(id, dyn);
                    // Set only after registration, so drawArrow never blits an id the texture
                    // manager does not yet have.
                    arrowTex = id;
                    MapsCranesZombiezMod.LOGGER.info("MinimapRenderer : fleche joueur lisse generee");
                } catch (Throwable t) {
                    MapsCranesZombiezMod.LOGGER.warn("MinimapRenderer : echec creation texture fleche : {}", t.toString());
                }
            });
        } catch (Throwable t) {
            MapsCranesZombiezMod.LOGGER.warn("MinimapRenderer : echec AWT fleche : {}", t.toString());
        }
    }
}
