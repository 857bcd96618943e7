// Stand-in de Minecraft : la liste des serveurs multijoueur, gardee dans <gameDir>/servers.json (servers.dat dans le jeu).
package net.minecraft.client.multiplayer;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;

public class ServerList {
    private final Path file;
    private final List<ServerData> servers = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
        this.file = minecraft.gameDirectory.toPath().resolve("servers.json");
    }

    public void load() {
        servers.clear();
        try {
            if (Files.exists(file)) servers.addAll(Arrays.asList(new Gson().fromJson(Files.readString(file), ServerData[].class)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void save() {
        try {
            Files.writeString(file, new Gson().toJson(servers));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int size() {
        return servers.size();
    }

    public ServerData get(int index) {
        return servers.get(index);
    }

    /**
     * The hidden flag is ignored here; the game keeps hidden servers in a separate list.
     */
    public void add(ServerData server, boolean hidden) {
        servers.add(server);
    }
}
