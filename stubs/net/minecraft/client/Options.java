// Stand-in de Minecraft : les options du client (F1 masque l'interface).
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
