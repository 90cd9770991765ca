// Stands in for Minecraft's MutableComponent: chat text with a style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/**
 * Chat text whose withStyle(ChatFormatting) always sets the colour, unlike Minecraft, which also
 * applies bold and italic formats.
 */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return withStyle(current -> current.withColor(format));
    }

    @Override
    public String getString() {
        StringBuilder whole = new StringBuilder(text);
        siblings.forEach(sibling -> whole.append(sibling.getString()));
        return whole.toString();
    }
}
