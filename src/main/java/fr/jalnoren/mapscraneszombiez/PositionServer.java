package fr.jalnoren.mapscraneszombiez;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/**
 * Serveur HTTP local (boucle locale, port libre) pour la carte complete, ouverte depuis un
 * fichier : GET /state donne la position du joueur, les cranes (hors masques), les boss, les
 * waypoints et le mode ; POST /waypoint, /waypoint/remove, /waypoints/clear et /viewmode les
 * modifient et renvoient le meme etat.
 */
public class PositionServer {

    private static final Gson GSON = new Gson();
    private static volatile int port = -1;

    /** Corps JSON des POST ; seuls les champs de l'action comptent. */
    private record Request(String id, double x, double y, double z, String label, int color, String mode) {
    }

    public static void start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", PositionServer::handle);
            server.start();
            port = server.getAddress().getPort();
            MapsCranesZombiezMod.LOGGER.info("PositionServer : http://127.0.0.1:{}/state", port);
        } catch (IOException e) {
            MapsCranesZombiezMod.LOGGER.error("Echec demarrage PositionServer", e);
        }
    }

    /** Port du serveur, 0 ou moins tant qu'il ne tourne pas. */
    public static int getPort() {
        return port;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Request req = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Request.class);
            switch (ex.getRequestURI().getPath()) {
                case "/state" -> { }
                case "/waypoint" -> WaypointTracker.put(new WaypointTracker.Waypoint(
                        req.id(), req.x(), req.y(), req.z(), req.label(), req.color()));
                case "/waypoint/remove" -> WaypointTracker.remove(req.id());
                case "/waypoints/clear" -> WaypointTracker.clearAll();
                case "/viewmode" -> WaypointTracker.setViewMode(req.mode());
                default -> {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
            }
            byte[] body = GSON.toJson(state()).getBytes(StandardCharsets.UTF_8);
            // La page est ouverte depuis un fichier (origine "null") : CORS ouvert.
            ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> state() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        Config cfg = Config.get();
        Map<String, Object> state = new LinkedHashMap<>();
        if (player != null && level != null) {
            state.put("position", Map.of("x", player.getX(), "y", player.getY(), "z", player.getZ(),
                    "yaw", player.getYRot(), "dim", level.dimension().identifier().toString()));
        }
        state.put("skulls", SkullsData.getSkulls().stream()
                .filter(s -> !cfg.isSkullHidden(s.x(), s.y(), s.z())).toList());
        state.put("bosses", SkullsData.getBosses());
        state.put("waypoints", WaypointTracker.getAll());
        state.put("viewMode", WaypointTracker.getViewMode());
        return state;
    }
}
