package fr.jalnoren.mapscraneszombiez;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entry point that registers the key binding, the renderers and the network services, and
 * resets the minimap cache on connection changes.
 */
public class MapsCranesZombiezMod implements ClientModInitializer {

    public static final String MOD_ID = "maps_cranes_zombiez";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private KeyMapping openMapKey;

    @Override
    public void onInitializeClient() {
        // Category dediee dans les Options -> Controls -> Keybinds
        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(MOD_ID, "main")
        );

        // Touche M par defaut (modifiable via Options -> Controls -> Keybinds)
        openMapKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.maps_cranes_zombiez.open",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_M,
                category
        ));

        // Poll a chaque tick client : consumeClick() renvoie true une fois par appui
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every queued press, so several presses within one tick open the
            // screen each time.
            while (openMapKey.consumeClick()) {
                client.setScreen(new MinimapSettingsScreen());
            }
        });

        // Initialise la config JSON (cree-la avec defauts si absente)
        Config.get();

        // Pre-extraction des tuiles de la carte ZombieZ en arriere-plan.
        // Les fichiers deja presents sont skippes.
        MapOpener.preExtractTilesAsync();

        // Serveur local de position (son port est passe a la carte).
        PositionServer.start();

        // Marqueurs waypoints
        WaypointRenderer.register();

        // Minimap overlay in-game
        MinimapRenderer.register();

        // Masquage des cranes ; les positions masquees sont persistees dans
        // config/maps-cranes-zombiez.json.
        SkullHideHandler.register();

        PromoBannerRenderer.register();

        ServerListUpdater.register();

        // Positions des autres joueurs (store lance avant le client relay)
        OtherPlayersStore.start();
        // OtherPlayersStore is started first so the relay has somewhere to put positions.
        RelayClient.start();

        // Quand on rejoint ou quitte un serveur, on vide le cache des chunks de la minimap.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            LOGGER.info("Player JOIN : reset minimap cache");
            ChunkMinimapCache.clearAll();
            // resetWorldRef prevents get() from comparing against the previous world and running a
            // second clearAll.
            ChunkMinimapCache.resetWorldRef();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            LOGGER.info("Player DISCONNECT : reset minimap cache");
            ChunkMinimapCache.clearAll();
            ChunkMinimapCache.resetWorldRef();
        });

        LOGGER.info("Maps-Cranes-ZombieZ initialise (touche par defaut : M)");
    }
}
