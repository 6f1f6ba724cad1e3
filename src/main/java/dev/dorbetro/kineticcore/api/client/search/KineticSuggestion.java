package dev.dorbetro.kineticcore.api.client.search;

import net.minecraft.network.chat.Component;

/** One searchable id and its translated name. */
public record KineticSuggestion(String value, Component translation) {}
