// Stands in for Minecraft's Style: the colour and click event of chat text.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public record Style(@Nullable ChatFormatting color, @Nullable ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null);

    public Style withColor(ChatFormatting newColor) {
        return new Style(newColor, clickEvent);
    }

    public Style withClickEvent(ClickEvent newClickEvent) {
        return new Style(color, newClickEvent);
    }
}
