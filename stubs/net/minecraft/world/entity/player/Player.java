// Stand-in de Minecraft : un joueur, sa position et son orientation.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.phys.Vec3;

public class Player {
    private final GameProfile profile;
    private volatile double x, y, z;
    private volatile float yRot;

    public Player(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public void moveTo(double x, double y, double z, float yRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    /**
     * Builds a new Vec3 on every call, whereas Minecraft's Entity returns its stored position.
     */
    public Vec3 position() {
        return new Vec3(x, y, z);
    }
}
