// Stand-in de Minecraft : une entree de la liste des serveurs.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;
    public Type type;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    /**
     * Only OTHER here; the game's Type also has LAN and REALM.
     */
    public enum Type { OTHER }
}
