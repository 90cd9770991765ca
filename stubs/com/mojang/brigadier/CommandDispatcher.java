// Stands in for Brigadier's CommandDispatcher: holds the command tree and runs a typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /** Adds the command under the root; a root command of the same name is merged into. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Walks the tree one word at a time: a literal of that name first, else an argument node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        CommandContext<S> context = new CommandContext<>(source);
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = node.findChild(word);
            if (next == null) {
                throw new CommandSyntaxException("Unknown command: '" + input + "' at '" + word + "'");
            }
            if (!next.getRequirement().test(source)) {
                throw new CommandSyntaxException("You do not have permission to use '" + input + "'");
            }
            if (next instanceof RequiredArgumentBuilder<?, ?> argument) {
                context.putArgument(argument.getName(), argument.getType().parse(word));
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: '" + input + "'");
        }
        return node.getCommand().run(context);
    }
}
