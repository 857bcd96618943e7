// Stand-in de Minecraft : le faisceau de balise, enregistre dans le collecteur.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

public class BeaconRenderer {
    public static final Identifier BEAM_LOCATION = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/beacon_beam.png");

    public static void submitBeaconBeam(PoseStack poseStack, SubmitNodeCollector submit, Identifier texture,
                                        float partialTick, float time, int yOffset, int height, int color,
                                        float beamRadius, float glowRadius) {
        // Records position and color only, ignoring the texture, height, time and radii the game
        // draws with.
        double[] at = poseStack.last();
        submit.beams.add(new SubmitNodeCollector.Beam(at[0], at[1] + yOffset, at[2], color));
    }
}
