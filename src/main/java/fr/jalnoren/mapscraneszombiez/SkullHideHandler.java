package fr.jalnoren.mapscraneszombiez;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractSkullBlock;

/** Un clic (droit ou gauche) sur la tete d'un crane connu le masque pour de bon. */
public class SkullHideHandler {

    public static void register() {
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            tryHide(level, hit.getBlockPos());
            return InteractionResult.PASS;
        });
        AttackBlockCallback.EVENT.register((player, level, hand, pos, dir) -> {
            tryHide(level, pos);
            return InteractionResult.PASS;
        });
    }

    private static void tryHide(Level level, BlockPos pos) {
        if (!(level.getBlockState(pos).getBlock() instanceof AbstractSkullBlock)) {
            return;
        }
        for (SkullsData.Skull s : SkullsData.getSkulls()) {
            if (s.x() == pos.getX() && s.y() == pos.getY() && s.z() == pos.getZ()) {
                // hideSkull renvoie false si le crane etait deja masque : pas de message en double.
                if (Config.get().hideSkull(s.x(), s.y(), s.z())) {
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.player != null) {
                        mc.player.sendOverlayMessage(Component.literal(
                                "§a✓ Crane masque : " + s.x() + ", " + s.y() + ", " + s.z()));
                    }
                }
                return;
            }
        }
    }
}
