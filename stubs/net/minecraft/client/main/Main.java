// Stand-in de l'hote du jeu : lance le mod depuis son fabric.mod.json comme le jeu, genere un monde,
// puis fait tourner le client au fil des commandes tapees, une par ligne (les tests appellent les memes methodes).
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Main {
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270, FRAME_SCALE = 2;
    private static final int LOAD_RADIUS = 8, SEA_LEVEL = 62;
    private static final double FOV = 70;
    private static final String HELP = "Commandes : join ADRESSE [NOM] [DIMENSION] | leave | tick [N] | key TOUCHE | move X Y Z [YAW]"
            + " | block X Y Z SORTE | use X Y Z | attack X Y Z | click X Y | drag X Y | release X Y | esc | chat | f1"
            + " | frame [FICHIER.png] | quit";

    private final Path gameDir;
    private final Minecraft mc;
    private Map<String, String> lang = Map.of();
    private List<SubmitNodeCollector.Beam> beams = List.of();
    private double mouseX, mouseY;
    private long nextTick;

    public Main(Path gameDir) {
        this.gameDir = gameDir;
        this.mc = new Minecraft(gameDir.toFile(), GUI_WIDTH, GUI_HEIGHT);
    }

    /**
     * Reads one command per line from standard input instead of running the game's window loop; a
     * failing command prints its error and the loop goes on, while quit or the end of input exits
     * the process.
     */
    public static void main(String[] args) throws Exception {
        Main game = new Main(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run"));
        game.start();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                if (!game.command(line.trim().split("\\s+"))) break;
            } catch (Exception e) {
                System.out.println("Erreur : " + e);
            }
        }
        System.exit(0);
    }

    /** Cree et initialise le point d'entree client nomme dans fabric.mod.json, puis signale le client demarre. */
    public void start() throws Exception {
        Files.createDirectories(gameDir);
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the first client entrypoint is created and initialised, and no main entrypoint is
        // run, whereas Fabric Loader runs every one listed.
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        InputStream langFile = Main.class.getResourceAsStream("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        if (langFile != null) lang = new Gson().fromJson(new InputStreamReader(langFile, StandardCharsets.UTF_8), Map.class);
        for (KeyMapping k : KeyMapping.ALL) {
            System.out.println("Controles > " + lang.getOrDefault(k.getCategory().translationKey(), k.getCategory().translationKey())
                    + " > " + lang.getOrDefault(k.getName(), k.getName()) + " : " + (char) k.getKeyCode());
        }
        for (var l : ClientLifecycleEvents.CLIENT_STARTED.listeners()) l.onClientStarted(mc);
    }

    public boolean command(String[] a) throws Exception {
        switch (a[0]) {
            case "join" -> join(a[1], a.length > 2 ? a[2] : "Joueur",
                    a.length > 3 ? new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", a[3])) : Level.OVERWORLD);
            case "leave" -> leave();
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "key" -> key(a[1]);
            case "move" -> move(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                    a.length > 4 ? Float.parseFloat(a[4]) : mc.player.getYRot());
            case "block" -> block(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), a[4]);
            case "use", "attack" -> click(a[0].equals("use"), Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
            case "click", "drag", "release" -> mouse(a[0], Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "esc" -> esc();
            case "chat" -> mc.setScreen(new ChatScreen());
            case "f1" -> mc.options.hideGui = !mc.options.hideGui;
            case "frame" -> frame(a.length > 1 ? Path.of(a[1]) : gameDir.resolve("frame.png"));
            case "quit" -> { return false; }
            default -> System.out.println(HELP);
        }
        return true;
    }

    public void join(String address, String name) {
        join(address, name, Level.OVERWORLD);
    }

    /** Un monde genere avec du relief dans la dimension donnee, charge autour du joueur ; declenche JOIN. */
    public void join(String address, String name, ResourceKey<Level> dimension) {
        if (mc.level != null) leave();
        // The level is generated locally rather than received from a server.
        mc.level = new ClientLevel(dimension);
        // The UUID is the offline-mode one that the game derives from "OfflinePlayer:" plus the
        // name.
        LocalPlayer player = new LocalPlayer(new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        // surface(0, 0) is 62 and equals SEA_LEVEL, so the feet stand at y 63 and the eyes, with
        // Camera's fixed 1.62, at 64.62.
        player.moveTo(0.5, Math.max(surface(0, 0), SEA_LEVEL) + 1, 0.5, 0);
        mc.player = player;
        mc.setCurrentServer(new ServerData(address, address, ServerData.Type.OTHER));
        loadAround();
        for (var l : ClientPlayConnectionEvents.JOIN.listeners()) l.onPlayReady(null, null, mc);
        System.out.println("Connecte a " + address + " en tant que " + name);
    }

    public void leave() {
        for (var l : ClientPlayConnectionEvents.DISCONNECT.listeners()) l.onPlayDisconnect(null, mc);
        mc.player = null;
        mc.level = null;
        mc.setCurrentServer(null);
        System.out.println("Deconnecte");
    }

    /** N ticks client, 20 par seconde de temps reel ; chaque tick dessine aussi une image, comme le jeu. */
    public void tick(int count) throws InterruptedException {
        // Ticks are paced 50 ms apart, but every tick also renders exactly one frame on the
        // calling thread, whereas the game renders independently of ticks.
        for (int i = 0; i < count; i++) {
            Thread.sleep(Math.max(0, nextTick - System.currentTimeMillis()));
            nextTick = System.currentTimeMillis() + 50;
            mc.runTasks();
            if (mc.level != null) mc.level.tick();
            for (var l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onEndTick(mc);
            render();
        }
    }

    /** Un appui sur une touche-lettre (code GLFW = code ASCII). */
    public void key(String key) {
        KeyMapping.click(Character.toUpperCase(key.charAt(0)));
    }

    public void move(double x, double y, double z, float yaw) {
        mc.player.moveTo(x, y, z, yaw);
        loadAround();
    }

    public void block(int x, int y, int z, String kind) {
        mc.level.getChunk(x >> 4, z >> 4).setBlockState(new BlockPos(x, y, z), Blocks.byName(kind).defaultBlockState());
    }

    /** Clic droit (use) ou gauche (attack) sur le bloc. */
    public void click(boolean use, int x, int y, int z) {
        // Listeners run in registration order and the first non-PASS result stops the rest; no
        // block is ever placed or broken afterwards, whatever the result.
        BlockPos pos = new BlockPos(x, y, z);
        if (use) {
            for (UseBlockCallback cb : UseBlockCallback.EVENT.listeners())
                if (cb.interact(mc.player, mc.level, InteractionHand.MAIN_HAND, new BlockHitResult(pos)) != InteractionResult.PASS) return;
        } else {
            for (AttackBlockCallback cb : AttackBlockCallback.EVENT.listeners())
                if (cb.interact(mc.player, mc.level, InteractionHand.MAIN_HAND, pos, Direction.UP) != InteractionResult.PASS) return;
        }
    }

    /** Souris sur l'ecran ouvert : click, drag ou release. */
    public void mouse(String action, double x, double y) {
        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (mc.screen == null) return;
        switch (action) {
            case "click" -> mc.screen.mouseClicked(event, false);
            case "drag" -> mc.screen.mouseDragged(event, dx, dy);
            default -> mc.screen.mouseReleased(event);
        }
    }

    public void esc() {
        if (mc.screen != null) mc.screen.onClose();
    }

    /** Dessine une image, l'enregistre en PNG, imprime les faisceaux et les boutons de l'ecran ouvert. */
    public BufferedImage frame(Path file) throws IOException {
        BufferedImage image = render();
        ImageIO.write(image, "png", file.toFile());
        System.out.println("Image : " + file.toAbsolutePath());
        Vec3 cam = mc.gameRenderer.getMainCamera().position();
        for (var b : beams)
            System.out.printf("Faisceau : %.1f %.1f %.1f #%06X%n", b.x() + cam.x, b.y() + cam.y, b.z() + cam.z, b.color() & 0xFFFFFF);
        if (mc.screen != null) {
            System.out.println("Ecran : " + mc.screen.getClass().getSimpleName());
            for (Button b : mc.screen.buttons())
                System.out.printf("Bouton [%d,%d %dx%d] %s%n", b.x, b.y, b.width, b.height, b.getMessage().getString().replaceAll("§.", ""));
        }
        return image;
    }

    /** Faisceaux soumis a la derniere image, relatifs a la camera. */
    public List<SubmitNodeCollector.Beam> beams() {
        return beams;
    }

    private BufferedImage render() {
        BufferedImage image = new BufferedImage(GUI_WIDTH * FRAME_SCALE, GUI_HEIGHT * FRAME_SCALE, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(image, FRAME_SCALE);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF202020);
        if (mc.level != null && mc.player != null) {
            SubmitNodeCollector submits = new SubmitNodeCollector();
            for (var l : LevelRenderEvents.COLLECT_SUBMITS.listeners()) l.collectSubmits(new LevelRenderContext(new PoseStack(), submits));
            beams = submits.beams;
            drawWorld(g);
            for (HudElement e : HudElementRegistry.ELEMENTS.values()) e.extractRenderState(g, DeltaTracker.ZERO);
        }
        if (mc.screen != null) mc.screen.extractRenderState(g, (int) mouseX, (int) mouseY, 0);
        return image;
    }

    /** Ciel, sol et faisceaux dans le champ de vision. */
    private void drawWorld(GuiGraphicsExtractor g) {
        // A flat sky and ground with beams drawn as upright bars replace the 3D view. For example,
        // a beam at relative x 19.5, z 9.5 with yaw 0 gives atan2(-19.5, 9.5) ≈ -64°, which is
        // beyond the 35° half field of view, so it is skipped.
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT / 2, 0xFF87B5FF);
        g.fill(0, GUI_HEIGHT / 2, GUI_WIDTH, GUI_HEIGHT, 0xFF4F7A35);
        for (var b : beams) {
            double angle = Math.IEEEremainder(Math.toDegrees(Math.atan2(-b.x(), b.z())) - mc.player.getYRot(), 360);
            if (Math.abs(angle) >= FOV / 2) continue;
            int x = GUI_WIDTH / 2 + (int) (Math.tan(Math.toRadians(angle)) / Math.tan(Math.toRadians(FOV / 2)) * GUI_WIDTH / 2);
            int w = Math.max(1, (int) (60 / Math.max(1, Math.hypot(b.x(), b.z()))));
            g.fill(x - w, 0, x + w + 1, GUI_HEIGHT / 2 + w * 4, b.color());
        }
    }

    private void loadAround() {
        int pcx = (int) Math.floor(mc.player.getX()) >> 4, pcz = (int) Math.floor(mc.player.getZ()) >> 4;
        Map<Long, LevelChunk> chunks = mc.level.chunks();
        chunks.keySet().removeIf(k -> Math.abs((int) (long) k - pcx) > LOAD_RADIUS || Math.abs((int) (k >> 32) - pcz) > LOAD_RADIUS);
        for (int cx = pcx - LOAD_RADIUS; cx <= pcx + LOAD_RADIUS; cx++)
            for (int cz = pcz - LOAD_RADIUS; cz <= pcz + LOAD_RADIUS; cz++)
                if (!chunks.containsKey(ChunkPos.pack(cx, cz))) chunks.put(ChunkPos.pack(cx, cz), generate(cx, cz));
    }

    private LevelChunk generate(int cx, int cz) {
        LevelChunk chunk = new LevelChunk(mc.level, cx, cz);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = cx * 16; x < cx * 16 + 16; x++) {
            for (int z = cz * 16; z < cz * 16 + 16; z++) {
                int h = surface(x, z);
                for (int y = mc.level.getMinY(); y <= Math.max(h, SEA_LEVEL); y++) {
                    Block b = y > h ? Blocks.WATER : y < h - 3 ? Blocks.STONE : y < h ? Blocks.DIRT
                            : h <= SEA_LEVEL + 1 ? Blocks.SAND : h > 73 ? Blocks.SNOW_BLOCK : Blocks.GRASS_BLOCK;
                    chunk.setBlockState(pos.set(x, y, z), b.defaultBlockState());
                }
            }
        }
        return chunk;
    }

    private static int surface(int x, int z) {
        // Terrain comes from a fixed sine mix instead of the game's noise generator; at (0, 0)
        // both terms are 0, giving 62.
        return SEA_LEVEL + (int) Math.round(10 * Math.sin(x / 23.0) * Math.cos(z / 31.0) + 5 * Math.sin((x + 2 * z) / 13.0));
    }
}
