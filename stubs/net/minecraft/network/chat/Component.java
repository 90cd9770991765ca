// Stands in for Minecraft's Component: a piece of chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The whole text, with every appended part. */
    String getString();
}
