/*
 * Draws client waypoints and lets the player clear them. register adds four listeners: a HUD
 * element, a per-frame step that submits one light beam per visible waypoint, and right- and
 * left-click block callbacks. The beam and the HUD read WaypointTracker.getVisible each frame. The
 * HUD points an arrow at the waypoint nearest on the horizontal plane and shows its label and
 * distance. Clicking a skull removes the closest tracked waypoint in range, and computeHudLayout
 * serves drawing, the placement preview and getHudBounds, placing the panel from Config
 * percentages.
 */
package fr.jalnoren.mapscraneszombiez;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractSkullBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Waypoint "crane destine" :
 *  - poutre de lumiere a travers la carte (BeamSubmit natif via COLLECT_SUBMITS) ;
 *  - pointeur du compas HUD : fleche + nom + distance du crane le PLUS PROCHE ;
 *  - clic-droit/maintien sur la tete de mort du trou le retire. */
public class WaypointRenderer {

    /**
     * Strict upper bound, in blocks, on the 3D distance between a clicked skull and a waypoint for
     * the click to remove it.
     */
    private static final double CLICK_MATCH_RANGE = 3.0;
    private static final Identifier HUD_ID =
            Identifier.fromNamespaceAndPath("maps_cranes_zombiez", "waypoint_hud");

    /**
     * Event listeners accumulate rather than replace, so calling this more than once would
     * register the beam and click handlers again.
     */
    public static void register() {
        HudElementRegistry.addLast(HUD_ID, WaypointRenderer::onHudRender);
        LevelRenderEvents.COLLECT_SUBMITS.register(WaypointRenderer::onCollectSubmits);
        UseBlockCallback.EVENT.register(WaypointRenderer::onUseBlock);
        AttackBlockCallback.EVENT.register(WaypointRenderer::onAttackBlock);
    }

    // === Poutre de lumiere =================================================

    private static void onCollectSubmits(LevelRenderContext context) {
        List<WaypointTracker.Waypoint> visible = WaypointTracker.getVisible();
        if (visible.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        Vec3 cam = mc.gameRenderer.getMainCamera().position();
        PoseStack poseStack = context.poseStack();
        SubmitNodeCollector submit = context.submitNodeCollector();
        float partialTick = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // Game time plus the partial tick gives a continuous time value, so the beam animation
        // moves smoothly between ticks.
        float time = mc.level.getGameTime() + partialTick;

        for (WaypointTracker.Waypoint wp : visible) {
            poseStack.pushPose();
            // The pose stack is camera-relative here, so the offset subtracts the camera position.
            // The beam base sits at a fixed world height of -64, not at the waypoint's y.
            // pushPose/popPose stop one waypoint's translation from carrying into the next.
            poseStack.translate(wp.x - cam.x, -64 - cam.y, wp.z - cam.z);
            // Forces full opacity onto the stored 24-bit colour and drops any high bits, so
            // 0x3366CC becomes 0xFF3366CC.
            int color = 0xFF000000 | (wp.colorRgb & 0xFFFFFF);
            BeaconRenderer.submitBeaconBeam(poseStack, submit, BeaconRenderer.BEAM_LOCATION,
                    1.0F, time, 0, 512, color, 0.2F, 0.25F);
            poseStack.popPose();
        }
    }

    // === Suppression par clic-droit/maintien sur la tete ===================

    /** Appele au clic droit sur un bloc. */
    private static InteractionResult onUseBlock(Player player, Level level,
                                                InteractionHand hand, BlockHitResult hit) {
        // PASS lets the normal click handling go on; the removal is only a side effect.
        tryRemoveAtClick(level, hit.getBlockPos());
        return InteractionResult.PASS;
    }

    /**
     * A left-click on a block runs the same removal check as a right-click.
     */
    private static InteractionResult onAttackBlock(Player player, Level level,
                                                   InteractionHand hand, BlockPos pos, Direction dir) {
        tryRemoveAtClick(level, pos);
        return InteractionResult.PASS;
    }

    /**
     * Finds the waypoint nearest in 3D to the clicked block, measured from the block's horizontal
     * centre and bottom face, and removes it if it is within CLICK_MATCH_RANGE. It searches
     * getAll, not getVisible, so a waypoint hidden by the current view mode can also be removed.
     * Example: a skull at (10, 64, 20) gives the point (10.5, 64, 20.5), and a waypoint at (11,
     * 65, 21) is about 1.22 away, so it matches.
     */
    private static void tryRemoveAtClick(Level level, BlockPos pos) {
        if (WaypointTracker.size() == 0) {
            return;
        }
        // Only clicks on skull-type blocks count; any other block is ignored even if a waypoint
        // sits on it.
        if (!(level.getBlockState(pos).getBlock() instanceof AbstractSkullBlock)) {
            return;
        }
        String bestId = null;
        String bestLabel = null;
        double bestDist = Double.MAX_VALUE;
        double cx = pos.getX() + 0.5;
        double cy = pos.getY();
        double cz = pos.getZ() + 0.5;
        for (WaypointTracker.Waypoint wp : WaypointTracker.getAll()) {
            double dx = wp.x - cx;
            double dy = wp.y - cy;
            double dz = wp.z - cz;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Both comparisons are strict: a distance of exactly 3.0 does not match, and on a tie
            // the first waypoint met in map order wins.
            if (d < CLICK_MATCH_RANGE && d < bestDist) {
                bestDist = d;
                bestId = wp.id;
                bestLabel = wp.label;
            }
        }
        if (bestId != null) {
            WaypointTracker.remove(bestId);
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                mc.player.sendOverlayMessage(Component.literal(
                        "§a✓ Crane marque : " + bestLabel));
            }
        }
    }

    // === HUD compas ========================================================

    private static void onHudRender(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn when there is no player or when the GUI is hidden.
        if (mc.player == null || mc.options.hideGui) {
            return;
        }
        if (WaypointTracker.getVisible().isEmpty()) {
            return; // rien a guider : ne rien afficher du tout (pas de panneau vide)
        }
        renderHud(graphics, false);
    }

    /** Apercu du pointeur compas, meme quand aucun crane n'est marque
     *  (etat de placement). */
    public static void renderPreview(GuiGraphicsExtractor graphics) {
        renderHud(graphics, true);
    }

    /** Rectangle {x, y, largeur, hauteur} du pointeur compas. Sans waypoint,
     *  c'est l'apercu qui donne ses dimensions. */
    public static int[] getHudBounds() {
        // Preview mode gives bounds even with no waypoints, sized from the sample text. The fixed
        // 100x30 rectangle is used only when no layout comes back.
        HudLayout layout = computeHudLayout(true);
        return layout != null ? layout.bounds : new int[]{0, 0, 100, 30};
    }

    /** Position, textes, couleur et angle relatif du pointeur compas. */
    private record HudLayout(int[] bounds, String header, String main, int color, double rel, int total) {
    }

    /** Calcul commun a l'affichage et a la previsualisation du placement.
     *  Renvoie null s'il n'y a rien a afficher (hors apercu). */
    private static HudLayout computeHudLayout(boolean preview) {
        Minecraft mc = Minecraft.getInstance();
        List<WaypointTracker.Waypoint> visible = WaypointTracker.getVisible();
        int total = visible.size();
        String header;
        String main;
        double rel;
        int color;
        // With nothing visible, the preview shows sample text. Setting total to 1 gives it the
        // single-line height.
        if (total == 0) {
            if (!preview) {
                return null;
            }
            main = "Crâne exemple  -  42m";
            header = "Waypoint";
            rel = 0.0;
            color = 0xFFF4B400;
            total = 1;
        } else {
            // The nearest waypoint is chosen by horizontal distance only; height is ignored.
            Vec3 pos = mc.player != null ? mc.player.position() : Vec3.ZERO;
            WaypointTracker.Waypoint nearest = null;
            double bestDist = Double.MAX_VALUE;
            for (WaypointTracker.Waypoint wp : visible) {
                double dx = wp.x - pos.x;
                double dz = wp.z - pos.z;
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d < bestDist) {
                    bestDist = d;
                    nearest = wp;
                }
            }
            if (nearest == null) {
                return null;
            }
            double dx = nearest.x - pos.x;
            double dz = nearest.z - pos.z;
            // Turns the horizontal offset into a yaw in the game's rotation convention: a target
            // along +z gives 0, one along +x gives -90.
            double yaw = Math.toDegrees(Math.atan2(-dx, dz));
            rel = yaw - (mc.player != null ? mc.player.getYRot() : 0.0F);
            // Wraps the difference into [-180, 180] because it can exceed one turn. Example: a yaw
            // of 170 with a rotation of -200 gives 370, which wraps to 10.
            while (rel > 180.0) {
                rel -= 360.0;
            }
            while (rel < -180.0) {
                rel += 360.0;
            }
            // The distance is truncated, not rounded, so 41.9 shows as 41m.
            main = nearest.label + "  -  " + (int) bestDist + "m";
            header = total > 1 ? total + " waypoints" : "Waypoint";
            color = 0xFF000000 | (nearest.colorRgb & 0xFFFFFF);
        }

        Font font = mc.font;
        final int ARROW = 14;
        final int PAD = 6;
        final int TGAP = 6;
        // Must stay in step with the spacing constants repeated in renderHud. Example: 80 pixels
        // of text gives 6+14+6+80+6 = 112.
        int textWidth = Math.max(font.width(header), font.width(main));
        int width = PAD + ARROW + TGAP + textWidth + PAD;
        // The extra 12 pixels hold the header line, which renderHud draws only when total > 1.
        int height = total > 1 ? 30 : 18;

        Config config = Config.get();
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        // The percentages place the panel within the free space: 0 puts it at the left or top edge
        // and 100 at the right or bottom. Example: a 480-wide screen and a 112-wide panel give
        // maxX 368, and 50% gives x 184. The clamps keep values outside 0–100 on screen, and
        // Math.max(1, …) keeps the range positive when the panel is wider than the screen.
        int maxX = Math.max(1, sw - width);
        int maxY = Math.max(1, sh - height);
        int ox = (int) Math.round(maxX * config.waypointHud.xPercent / 100.0);
        int oy = (int) Math.round(maxY * config.waypointHud.yPercent / 100.0);
        ox = Math.max(0, Math.min(maxX, ox));
        oy = Math.max(0, Math.min(maxY, oy));
        return new HudLayout(new int[]{ox, oy, width, height}, header, main, color, rel, total);
    }

    /**
     * Paints a translucent background with a one-pixel bar in the waypoint colour along the top
     * and the bottom. It then draws the optional header, the rotated arrow and the label line.
     */
    private static void renderHud(GuiGraphicsExtractor graphics, boolean preview) {
        HudLayout layout = computeHudLayout(preview);
        if (layout == null) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        // These duplicate the constants in computeHudLayout and must match them, or the text will
        // overflow the computed width.
        final int PAD = 6;
        final int ARROW = 14;
        final int TGAP = 6;
        int ox = layout.bounds[0];
        int oy = layout.bounds[1];
        int width = layout.bounds[2];
        int height = layout.bounds[3];

        graphics.fill(ox, oy, ox + width, oy + height, 0xC0000000);
        graphics.fill(ox, oy, ox + width, oy + 1, layout.color);
        graphics.fill(ox, oy + height - 1, ox + width, oy + height, layout.color);

        int textX = ox + PAD;
        int textY = oy + 5;
        if (layout.total > 1) {
            graphics.text(font, "§7" + layout.header, textX, textY, 0xFFFFFFFF, false);
            textY += 12;
        }
        graphics.pose().pushMatrix();
        // Moves the origin to the arrow's centre so the rotation turns the glyph in place, and the
        // -3, -4 offset centres the glyph on that point. An angle of 0 points up, meaning the
        // waypoint is straight ahead.
        graphics.pose().translate(textX + ARROW / 2.0F, textY + 4);
        graphics.pose().rotate((float) Math.toRadians(layout.rel));
        graphics.text(font, "▲", -3, -4, layout.color, false);
        graphics.pose().popMatrix();
        graphics.text(font, layout.main, textX + ARROW + TGAP, textY, 0xFFFFFFFF, true);
    }
}
