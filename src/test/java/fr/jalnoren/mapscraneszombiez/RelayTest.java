package fr.jalnoren.mapscraneszombiez;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import relay.RelayServer;

/** Job 11 : deux utilisateurs par le relais stand-in ; Bob est un autre client du meme relais. */
class RelayTest extends GameTest {

    private static String relayUrl;

    @BeforeAll
    static void setUp() throws Exception {
        HttpServer relay = RelayServer.start(0);
        relayUrl = "http://127.0.0.1:" + relay.getAddress().getPort();
        start("{\"relayUrl\": \"" + relayUrl + "\", \"headUrlTemplate\": \"" + relayUrl + "/head/%s\"}");
    }

    /** Bob envoie sa position (-25, 30) et recoit celles des autres. */
    private static String bobSends() throws Exception {
        String bob = "{\"name\":\"Bob\",\"dim\":\"minecraft:overworld\",\"x\":-25,\"y\":64,\"z\":30}";
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(relayUrl + "/positions"))
                .POST(HttpRequest.BodyPublishers.ofString(bob)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void eachSeesTheOtherAndTheMinimapDrawsHisHead() throws Exception {
        Config.get().sharePositionOnRinaorc = true;
        game.join("play.rinaorc.com", "Alice");
        bobSends();
        // Tete de Bob en (70 - 25, 135 + 30) : le bas de la tete PNG du relais est couleur peau.
        int skin = 0;
        for (int i = 0; i < 60 && skin != 0xC8966E; i++) {
            game.tick(1);
            skin = pixel(frame(), 45, 167);
        }
        assertEquals(0xC8966E, skin);
        assertTrue(bobSends().contains("\"name\":\"Alice\""));
    }

    @Test
    void nothingSentWhenSharingIsOffOrOffRinaorc() throws Exception {
        Config.get().sharePositionOnRinaorc = false;
        game.join("play.rinaorc.com", "Dave");
        bobSends();
        Thread.sleep(2_500);
        assertFalse(bobSends().contains("Dave"));
        assertTrue(OtherPlayersStore.get().stream().anyMatch(o -> o.name().equals("Bob")));
        Config.get().sharePositionOnRinaorc = true;
        game.join("play.example.org", "Carol");
        Thread.sleep(2_500);
        assertFalse(bobSends().contains("Carol"));
    }
}
