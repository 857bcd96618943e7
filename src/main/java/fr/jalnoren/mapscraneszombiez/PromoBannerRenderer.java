package fr.jalnoren.mapscraneszombiez;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Petite banniere du mod, affichee quelques secondes apres la connexion a un serveur. */
public class PromoBannerRenderer {

    private static final long DURATION_MS = 5_000;
    private static final String TITLE = "§6Maps Cranes ZombieZ";
    private static final String HINT = "Appuie sur §eM§r pour ouvrir les paramètres";
    private static final Identifier HUD_ID =
            Identifier.fromNamespaceAndPath("maps_cranes_zombiez", "promo_banner");

    /** Heure de la derniere connexion ; 0 = jamais, donc rien a afficher. */
    private static volatile long joinedAt = 0L;

    public static void register() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> joinedAt = System.currentTimeMillis());
        HudElementRegistry.addLast(HUD_ID, PromoBannerRenderer::onHudRender);
    }

    private static void onHudRender(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        if (System.currentTimeMillis() - joinedAt >= DURATION_MS) return;
        Font font = mc.font;
        int w = Math.max(font.width(TITLE), font.width(HINT)) + 12;
        int x = (mc.getWindow().getGuiScaledWidth() - w) / 2;
        int y = 8;
        g.fill(x, y, x + w, y + 28, 0xC0000000);
        g.fill(x, y + 27, x + w, y + 28, 0xFFF4B400);
        g.text(font, TITLE, x + 6, y + 5, 0xFFFFFFFF, true);
        g.text(font, HINT, x + 6, y + 16, 0xFFFFFFFF, false);
    }
}
