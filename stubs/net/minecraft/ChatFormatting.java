// Stand-in de Minecraft : codes de couleur du texte.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only two of the game's formatting codes exist here.
     */
    GREEN('a'), RED('c');

    public final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
