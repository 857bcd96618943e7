// Stand-in de Minecraft : une tete (crane) posee.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.MapColor;

public class AbstractSkullBlock extends Block {
    public AbstractSkullBlock(String name, MapColor mapColor) {
        super(name, mapColor);
    }
}
