// Stand-in de Minecraft : un texte qu'on compose ; la couleur y est gardee en code §.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private String text;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component other) {
        text += other.getString();
        return this;
    }

    /**
     * Unlike the game, style becomes § codes that getString returns.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        text = format + text + "§r";
        return this;
    }

    @Override
    public String getString() {
        return text;
    }
}
