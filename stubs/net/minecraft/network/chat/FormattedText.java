// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    <T> Optional<T> visit(ContentConsumer<T> consumer);
    default String getString() { StringBuilder sb = new StringBuilder(); visit(s -> { sb.append(s); return Optional.empty(); }); return sb.toString(); }

    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }
}
