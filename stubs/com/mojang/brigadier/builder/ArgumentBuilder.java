// Stands in for Brigadier's ArgumentBuilder: one node of the command tree with its children.
package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = source -> true;
    @Nullable
    private Command<S> command;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    protected abstract T getThis();

    /** A child whose name is taken already is merged into the one there: its command and children join it. */
    public T then(ArgumentBuilder<S, ?> child) {
        ArgumentBuilder<S, ?> existing = children.putIfAbsent(child.name, child);
        if (existing != null) {
            if (child.command != null) {
                existing.command = child.command;
            }
            child.children.values().forEach(existing::then);
        }
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** The literal child named word, else the first argument child. */
    @Nullable
    public ArgumentBuilder<S, ?> findChild(String word) {
        ArgumentBuilder<S, ?> literal = children.get(word);
        if (literal instanceof LiteralArgumentBuilder) {
            return literal;
        }
        return children.values().stream().filter(RequiredArgumentBuilder.class::isInstance).findFirst().orElse(null);
    }

    public String getName() {
        return name;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    @Nullable
    public Command<S> getCommand() {
        return command;
    }
}
