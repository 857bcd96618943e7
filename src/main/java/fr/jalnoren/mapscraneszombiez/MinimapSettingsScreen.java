/*
 * Settings menu for the minimap with four stacked buttons: an on/off toggle, a shortcut to
 * MinimapDragScreen, a button that opens the full map and closes the menu, and a close button. The
 * toggle writes straight to Config and saves. The game keeps running while the menu is open, and
 * MinimapRenderer still draws the HUD map under it.
 */
package fr.jalnoren.mapscraneszombiez;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class MinimapSettingsScreen extends Screen {

    private static final int BTN_HEIGHT = 22;
    private static final int ROW_GAP = 8;

    public MinimapSettingsScreen() {
        super(Component.literal("Maps Cranes ZombieZ — Parametres"));
    }

    @Override
    protected void init() {
        Config c = Config.get();
        int cx = this.width / 2;
        int btnWidth = 240;
        // The stack starts 90 pixels above centre but never above y 60, leaving room for the title
        // drawn at y 24.
        int startY = Math.max(60, this.height / 2 - 90);

        Button toggleBtn = Button.builder(buildToggleText(c.minimap.enabled), b -> {
            // Flips and saves at once, then relabels the same button instead of rebuilding the
            // screen.
            c.minimap.enabled = !c.minimap.enabled;
            c.save();
            b.setMessage(buildToggleText(c.minimap.enabled));
        }).bounds(cx - btnWidth / 2, startY, btnWidth, BTN_HEIGHT).build();
        this.addRenderableWidget(toggleBtn);

        startY += BTN_HEIGHT + ROW_GAP;
        this.addRenderableWidget(Button.builder(Component.literal("↔ Déplacer / redimensionner"),
                        b -> Minecraft.getInstance().setScreen(new MinimapDragScreen(this)))
                .bounds(cx - btnWidth / 2, startY, btnWidth, BTN_HEIGHT).build());

        // An extra 8 pixels separates the map button from the minimap controls.
        startY += BTN_HEIGHT + ROW_GAP + 8;
        this.addRenderableWidget(Button.builder(Component.literal("Ouvrir la carte complète ↗"),
                        b -> { MapOpener.openMap(); this.onClose(); })
                .bounds(cx - btnWidth / 2, startY, btnWidth, BTN_HEIGHT).build());

        startY += BTN_HEIGHT + ROW_GAP;
        this.addRenderableWidget(Button.builder(Component.literal("Fermer"), b -> this.onClose())
                .bounds(cx - 60, startY, 120, BTN_HEIGHT).build());
    }

    private static Component buildToggleText(boolean enabled) {
        MutableComponent etat = Component.literal(enabled ? "Activée" : "Désactivée")
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
        return Component.literal("Minimap : ").append(etat);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(this.font, this.title, this.width / 2, 24, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
