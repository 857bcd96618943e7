// Stand-in de Fabric API : collecte des elements a dessiner dans le monde.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public class LevelRenderEvents {
    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>();

    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }
}
