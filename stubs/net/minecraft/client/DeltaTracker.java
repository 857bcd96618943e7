// Stand-in de Minecraft : l'avancee dans le tick courant.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = realTime -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean realTime);
}
