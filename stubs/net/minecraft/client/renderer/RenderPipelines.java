// Stand-in de Minecraft : les pipelines de rendu, reduits a leur nom.
package net.minecraft.client.renderer;

public class RenderPipelines {
    /**
     * A plain name here, where the game's constant is a RenderPipeline object.
     */
    public static final String GUI_TEXTURED = "gui_textured";
}
