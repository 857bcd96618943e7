// Stand-in de Minecraft : recueille ce qui est soumis au rendu du monde (ici les faisceaux).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class SubmitNodeCollector {
    /** Faisceau soumis : position relative a la camera, couleur ARGB. */
    public record Beam(double x, double y, double z, int color) {
    }

    public final List<Beam> beams = new ArrayList<>();
}
