// Stand-in de Minecraft : garde les textures enregistrees et ferme celles qu'on relache.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new ConcurrentHashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        DynamicTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(Identifier id) {
        DynamicTexture old = textures.remove(id);
        if (old != null) old.close();
    }

    /**
     * Not in the game's TextureManager; reads back a registered texture's pixels.
     */
    public BufferedImage getImage(Identifier id) {
        DynamicTexture texture = textures.get(id);
        return texture == null ? null : texture.getPixels().image();
    }

    public int size() {
        return textures.size();
    }
}
