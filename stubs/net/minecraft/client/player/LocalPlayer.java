// Stand-in de Minecraft : le joueur local ; ses messages sont imprimes.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(GameProfile profile) {
        super(profile);
    }

    /**
     * Each § and the character after it are stripped before printing, unlike the game, which shows
     * the message in chat.
     */
    public void sendSystemMessage(Component message) {
        System.out.println("[Chat] " + message.getString().replaceAll("§.", ""));
    }

    public void sendOverlayMessage(Component message) {
        System.out.println("[Overlay] " + message.getString().replaceAll("§.", ""));
    }
}
