package fr.jalnoren.mapscraneszombiez;

import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

/** Garde Rinaorc (mode ZombieZ) dans la liste des serveurs multijoueur. */
public class ServerListUpdater {

    private static final String SERVER_NAME = "Rinaorc";
    private static final String SERVER_ADDRESS = "play.rinaorc.com";

    public static void register() {
        ClientLifecycleEvents.CLIENT_STARTED.register(ServerListUpdater::ensureServer);
    }

    private static void ensureServer(Minecraft client) {
        ServerList list = new ServerList(client);
        list.load();
        for (int i = 0; i < list.size(); i++) {
            // Une entree deja la (quelle que soit son adresse exacte) est laissee telle quelle.
            if (isRinaorc(list.get(i))) return;
        }
        list.add(new ServerData(SERVER_NAME, SERVER_ADDRESS, ServerData.Type.OTHER), false);
        list.save();
        MapsCranesZombiezMod.LOGGER.info("Serveur {} ajoute a la liste multijoueur", SERVER_ADDRESS);
    }

    /** Vrai pour une adresse de Rinaorc, quelle que soit sa forme exacte. */
    static boolean isRinaorc(ServerData server) {
        return server.ip.toLowerCase(Locale.ROOT).contains("rinaorc");
    }
}
