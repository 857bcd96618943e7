// Stand-in du relais de positions (le vrai n'est pas connu du projet), un petit programme a part :
// garde la derniere position de chaque utilisateur, renvoie a chacun celles, fraiches, des autres,
// et sert une tete PNG 16x16 dessinee d'apres le pseudo. Usage : RelayServer PORT (0 = port libre).
package relay;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class RelayServer {
    private static final long FRESH_MS = 5_000;
    private static final Gson GSON = new Gson();

    record Position(String name, String dim, double x, double y, double z) {
    }

    private final Map<String, Position> positions = new ConcurrentHashMap<>();
    private final Map<String, Long> seenAt = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Relais sur http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        RelayServer relay = new RelayServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/positions", relay::positions);
        server.createContext("/head/", RelayServer::head);
        server.start();
        return server;
    }

    /** POST : enregistre la position de l'envoyeur ; POST ou GET : renvoie les positions fraiches des autres. */
    private void positions(HttpExchange ex) throws IOException {
        String me = null;
        if ("POST".equals(ex.getRequestMethod())) {
            Position p = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Position.class);
            me = p.name();
            positions.put(me, p);
            seenAt.put(me, System.currentTimeMillis());
        }
        long now = System.currentTimeMillis();
        String self = me;
        var others = positions.values().stream()
                .filter(p -> !p.name().equals(self) && now - seenAt.get(p.name()) < FRESH_MS).toList();
        send(ex, "application/json", GSON.toJson(others).getBytes(StandardCharsets.UTF_8));
    }

    private static void head(HttpExchange ex) throws IOException {
        int hash = ex.getRequestURI().getPath().substring("/head/".length()).hashCode();
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                img.setRGB(x, y, y < 5 ? 0xFF000000 | hash & 0x7F7F7F : 0xFFC8966E);
        img.setRGB(4, 9, 0xFF2040FF);
        img.setRGB(11, 9, 0xFF2040FF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
