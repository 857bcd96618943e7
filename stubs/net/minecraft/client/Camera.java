// Stand-in de Minecraft : la camera, aux yeux du joueur.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position() {
        var player = Minecraft.getInstance().player;
        // Eye height is fixed at 1.62 with no interpolation, unlike the game's camera.
        return player == null ? Vec3.ZERO : new Vec3(player.getX(), player.getY() + 1.62, player.getZ());
    }
}
