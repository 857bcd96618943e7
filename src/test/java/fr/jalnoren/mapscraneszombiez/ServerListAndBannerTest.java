package fr.jalnoren.mapscraneszombiez;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

/** Jobs 12 et 13 : Rinaorc dans la liste des serveurs, banniere apres connexion. */
class ServerListAndBannerTest extends GameTest {

    @BeforeAll
    static void setUp() throws Exception {
        start(null);
    }

    private static void clientStartsAgain() {
        for (var l : ClientLifecycleEvents.CLIENT_STARTED.listeners()) l.onClientStarted(mc);
    }

    @Test
    void rinaorcAddedOnceAndUserEntryLeftAlone() throws Exception {
        Path servers = gameDir.resolve("servers.json");
        String added = Files.readString(servers);
        assertEquals(1, added.split("play.rinaorc.com", -1).length - 1, added);
        clientStartsAgain();
        assertEquals(added, Files.readString(servers));
        String own = "[{\"name\":\"Mon ZombieZ\",\"ip\":\"mc.Rinaorc.com:25565\",\"type\":\"OTHER\"}]";
        Files.writeString(servers, own);
        clientStartsAgain();
        assertEquals(own, Files.readString(servers));
    }

    @Test
    void bannerShownAfterJoinThenGone() throws Exception {
        // Liseré or du bas de la banniere, centree en haut de l'ecran.
        game.join("play.rinaorc.com", "Alice");
        assertEquals(0xF4B400, pixel(frame(), 240, 35));
        game.tick(101);
        assertNotEquals(0xF4B400, pixel(frame(), 240, 35));
    }
}
