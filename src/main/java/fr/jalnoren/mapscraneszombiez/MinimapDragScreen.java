/*
 * Full-screen editor that lets the player drag the minimap, resize it from its four corner handles
 * and drag the waypoint HUD. Each change is written straight into Config and saved. A press in
 * mouseClicked picks a Mode and records an anchor corner or grab offset, mouseDragged applies that
 * mode on every move, and mouseReleased resets it to NONE. Positions are stored as a percentage of
 * the free range (screen size minus box size), and getMinimapBounds turns them back into pixels
 * for hit tests and outlines, the same way MinimapRenderer does.
 */
package fr.jalnoren.mapscraneszombiez;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class MinimapDragScreen extends Screen {

    /**
     * Side of each square corner handle in GUI pixels, used both for hit tests and for drawing.
     */
    private static final int HANDLE_SIZE = 14;
    /**
     * Size bounds for the minimap square, also read by MinimapRenderer so the editor and the HUD
     * clamp the same way.
     */
    static final int MIN_SIZE = 60;
    static final int MAX_SIZE = 400;

    /**
     * Gesture chosen on mouse press and held until release; while it is NONE, mouseDragged reports
     * the event as unhandled.
     */
    private enum Mode { NONE, MOVE_MINIMAP, RESIZE_MINIMAP, MOVE_HUD }

    private final Screen parent;
    private Mode mode = Mode.NONE;
    /**
     * Fixed corner opposite the grabbed handle, in screen pixels; the square grows and shrinks
     * around it during a resize.
     */
    private int anchorScreenX;
    private int anchorScreenY;
    /**
     * Cursor position relative to the HUD's top-left at the press, kept so the HUD does not jump
     * to put its corner under the cursor.
     */
    private int hudGrabOffsetX;
    private int hudGrabOffsetY;

    public MinimapDragScreen(Screen parent) {
        super(Component.literal("Deplacer / redimensionner"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Both buttons sit in a centred column 105 and 80 pixels above the bottom, above the three
        // help lines drawn at height-55, -42 and -28.
        int by = this.height - 105;
        this.addRenderableWidget(Button.builder(Component.literal("✓ Valider"), b -> this.onClose())
                .bounds(this.width / 2 - 70, by, 140, 22).build());
        // Reset writes fixed values: minimap enabled, at 0% / 50% of its free range with size 140,
        // and the waypoint HUD at 100% / 0%. It then saves and empties the chunk texture cache.
        this.addRenderableWidget(Button.builder(Component.literal("⟲ Réinitialiser positions"), b -> {
                    Config c = Config.get();
                    c.minimap.enabled = true;
                    c.minimap.xPercent = 0.0;
                    c.minimap.yPercent = 50.0;
                    c.minimap.size = 140;
                    c.waypointHud.xPercent = 100.0;
                    c.waypointHud.yPercent = 0.0;
                    c.save();
                    ChunkMinimapCache.clearAll();
                })
                .bounds(this.width / 2 - 70, by + 25, 140, 22).build());
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // Buttons get the click first, so pressing Valider or the reset button never starts a
        // drag.
        if (super.mouseClicked(event, isDoubleClick)) return true;
        double mx = event.x(), my = event.y();

        // Handles are tested before the HUD and the minimap body, so a corner wins where they
        // overlap. Each branch anchors the opposite corner and calls doResize at once, so the
        // square snaps to the cursor on press.
        int[] mm = getMinimapBounds();
        int mX = mm[0], mY = mm[1], size = mm[2];

        // Top-left handle: the anchor is the bottom-right corner, so the square extends left and
        // up from it.
        if (inRect(mx, my, mX, mY, HANDLE_SIZE)) {
            mode = Mode.RESIZE_MINIMAP;
            anchorScreenX = mX + size;
            anchorScreenY = mY + size;
            doResize(mx, my, true, true);
            return true;
        }

        if (inRect(mx, my, mX + size - HANDLE_SIZE, mY, HANDLE_SIZE)) {
            mode = Mode.RESIZE_MINIMAP;
            anchorScreenX = mX;
            anchorScreenY = mY + size;
            doResize(mx, my, false, true);
            return true;
        }

        if (inRect(mx, my, mX, mY + size - HANDLE_SIZE, HANDLE_SIZE)) {
            mode = Mode.RESIZE_MINIMAP;
            anchorScreenX = mX + size;
            anchorScreenY = mY;
            doResize(mx, my, true, false);
            return true;
        }

        if (inRect(mx, my, mX + size - HANDLE_SIZE, mY + size - HANDLE_SIZE, HANDLE_SIZE)) {
            mode = Mode.RESIZE_MINIMAP;
            anchorScreenX = mX;
            anchorScreenY = mY;
            doResize(mx, my, false, false);
            return true;
        }

        // hb is read as x, y, width, height. The HUD is tested before the minimap body, so it can
        // be grabbed even where it lies over the map.
        int[] hb = WaypointRenderer.getHudBounds();
        if (hb != null && inHudRect(mx, my, hb)) {
            mode = Mode.MOVE_HUD;
            hudGrabOffsetX = (int) mx - hb[0];
            hudGrabOffsetY = (int) my - hb[1];
            return true;
        }

        // A press inside the minimap, or anywhere else that is not a button, handle or HUD,
        // recentres the minimap on the cursor and starts a move, so every click is consumed.
        if (mx >= mX && mx <= mX + size && my >= mY && my <= mY + size) {
            mode = Mode.MOVE_MINIMAP;
            setMinimapAtCursor(mx, my);
            return true;
        }

        mode = Mode.MOVE_MINIMAP;
        setMinimapAtCursor(mx, my);
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        double mx = event.x(), my = event.y();
        switch (mode) {
            case MOVE_MINIMAP -> {
                setMinimapAtCursor(mx, my);
                return true;
            }
            case RESIZE_MINIMAP -> {
                // The resize direction is recomputed on each move from which side of the anchor
                // the cursor is on, so dragging past the anchor flips the square to the other
                // side; when the anchor's x is 0 the square always extends to the right.
                doResize(mx, my, anchorScreenX > 0 && mx < anchorScreenX, my < anchorScreenY);
                return true;
            }
            case MOVE_HUD -> {
                int[] hb = WaypointRenderer.getHudBounds();
                // Uses the HUD's current width and height; if getHudBounds returns null the drag
                // changes nothing but is still consumed.
                if (hb != null) applyHudDrag(mx, my, hb[2], hb[3]);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any release ends the gesture, whichever button was used.
        mode = Mode.NONE;
        return super.mouseReleased(event);
    }

    /**
     * Centres the minimap on the cursor, clamps it on screen and stores the top-left as a
     * percentage of the free range. For example, width 480, size 140 and cursor x 240 give
     * topLeftX 170 and range 340, so xPercent is 50.
     */
    private void setMinimapAtCursor(double mx, double my) {
        Config c = Config.get();
        int size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, c.minimap.size));
        double topLeftX = mx - size / 2.0;
        double topLeftY = my - size / 2.0;

        // max(1, ...) avoids a division by zero when the box is as wide or as tall as the screen.
        double rangeX = Math.max(1, this.width - size);
        double rangeY = Math.max(1, this.height - size);
        topLeftX = Math.max(0, Math.min(rangeX, topLeftX));
        topLeftY = Math.max(0, Math.min(rangeY, topLeftY));

        c.minimap.xPercent = (topLeftX / rangeX) * 100.0;
        c.minimap.yPercent = (topLeftY / rangeY) * 100.0;
        c.save();
    }

    /**
     * The side is the larger of the cursor's horizontal and vertical distance from the anchor,
     * clamped to 60..400, and the flags say whether the square lies left of and above the anchor.
     * For example, anchor (300, 200), cursor (220, 170) and both flags give size 80 at x 220, y
     * 120.
     */
    private void doResize(double mx, double my, boolean anchorOnRight, boolean anchorOnBottom) {
        Config c = Config.get();
        int size = (int) Math.max(MIN_SIZE, Math.min(MAX_SIZE, Math.max(Math.abs(mx - anchorScreenX), Math.abs(my - anchorScreenY))));
        int x = anchorOnRight ? anchorScreenX - size : anchorScreenX;
        int y = anchorOnBottom ? anchorScreenY - size : anchorScreenY;

        // Edge fitting shrinks the square by the overshoot and pins it to the edge; the final
        // clamp back to 60..400 takes priority over this fit.
        if (x < 0) { size -= (0 - x); x = 0; }
        if (y < 0) { size -= (0 - y); y = 0; }
        if (x + size > this.width) size = this.width - x;
        if (y + size > this.height) size = this.height - y;
        size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, size));

        c.minimap.size = size;
        double rangeX = Math.max(1, this.width - size);
        double rangeY = Math.max(1, this.height - size);
        // Percentages use the range for the new size, so the stored position maps back to exactly
        // the x and y computed here.
        c.minimap.xPercent = (x / rangeX) * 100.0;
        c.minimap.yPercent = (y / rangeY) * 100.0;
        c.save();
    }

    /**
     * Puts the HUD's top-left at the cursor minus the grab offset, clamps it inside the screen and
     * stores it as a percentage of the free range, like setMinimapAtCursor.
     */
    private void applyHudDrag(double mx, double my, int hudW, int hudH) {
        Config c = Config.get();
        double topLeftX = mx - hudGrabOffsetX;
        double topLeftY = my - hudGrabOffsetY;
        double rangeX = Math.max(1, this.width - hudW);
        double rangeY = Math.max(1, this.height - hudH);
        topLeftX = Math.max(0, Math.min(rangeX, topLeftX));
        topLeftY = Math.max(0, Math.min(rangeY, topLeftY));
        c.waypointHud.xPercent = (topLeftX / rangeX) * 100.0;
        c.waypointHud.yPercent = (topLeftY / rangeY) * 100.0;
        c.save();
    }

    /**
     * Returns {x, y, size} in screen pixels, the inverse of the percentage storage. Unlike
     * MinimapRenderer, it does not clamp x and y, so the result can lie off-screen when a stored
     * percentage is outside 0..100.
     */
    private int[] getMinimapBounds() {
        Config c = Config.get();
        int size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, c.minimap.size));
        int rangeX = Math.max(1, this.width - size);
        int rangeY = Math.max(1, this.height - size);
        int x = (int) Math.round(rangeX * (c.minimap.xPercent / 100.0));
        int y = (int) Math.round(rangeY * (c.minimap.yPercent / 100.0));
        return new int[] { x, y, size };
    }

    /**
     * Edges are inclusive on both sides.
     */
    private static boolean inRect(double mx, double my, int x, int y, int s) {
        return mx >= x && mx <= x + s && my >= y && my <= y + s;
    }

    private static boolean inHudRect(double mx, double my, int[] hb) {
        return mx >= hb[0] && mx <= hb[0] + hb[2] && my >= hb[1] && my <= hb[1] + hb[3];
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // Translucent black wash over the world before the previews are drawn.
        g.fill(0, 0, width, height, 0x40000000);

        // renderPreview draws even when the minimap is disabled in Config, so it can be placed
        // while off. The blue outline and the handles use getMinimapBounds, the same rectangle the
        // clicks test.
        MinimapRenderer.renderPreview(g);
        int[] mm = getMinimapBounds();
        int lx = mm[0], ly = mm[1], size = mm[2];
        drawOutline(g, lx, ly, size, size, 0xFF4DABF7);
        drawHandle(g, lx, ly);
        drawHandle(g, lx + size - HANDLE_SIZE, ly);
        drawHandle(g, lx, ly + size - HANDLE_SIZE);
        drawHandle(g, lx + size - HANDLE_SIZE, ly + size - HANDLE_SIZE);

        WaypointRenderer.renderPreview(g);
        int[] hb = WaypointRenderer.getHudBounds();
        if (hb != null) {
            drawOutline(g, hb[0], hb[1], hb[2], hb[3], 0xFFFFA726);
        }

        // super draws the buttons above the previews, and the help text comes last so nothing
        // covers it.
        super.extractRenderState(g, mx, my, delta);
        g.centeredText(this.font,
                Component.literal("§9Minimap§r : clique + glisse pour bouger • coins pour redimensionner"),
                this.width / 2, this.height - 55, 0xFFFFFFFF);
        g.centeredText(this.font,
                Component.literal("§6HUD waypoints§r : clique + glisse pour le déplacer"),
                this.width / 2, this.height - 42, 0xFFFFFFFF);
        g.centeredText(this.font, Component.literal("ESC ou ✓ Valider pour terminer"),
                this.width / 2, this.height - 28, 0xFFAAAAAA);
    }

    /**
     * Draws a 2-pixel frame just outside the w by h rectangle as four strips, leaving the inside
     * untouched.
     */
    private void drawOutline(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x - 2, y - 2, x + w + 2, y, color);
        g.fill(x - 2, y + h, x + w + 2, y + h + 2, color);
        g.fill(x - 2, y, x, y + h, color);
        g.fill(x + w, y, x + w + 2, y + h, color);
    }

    /**
     * White square of HANDLE_SIZE with a blue centre inset by 2 pixels on each side.
     */
    private void drawHandle(GuiGraphicsExtractor g, int x, int y) {
        g.fill(x, y, x + HANDLE_SIZE, y + HANDLE_SIZE, 0xFFFFFFFF);
        g.fill(x + 2, y + 2, x + HANDLE_SIZE - 2, y + HANDLE_SIZE - 2, 0xFF4DABF7);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the editor instead of closing all screens; ESC and the
        // Valider button both end here.
        Minecraft.getInstance().setScreen(this.parent);
    }
}
