/*
 * Converts between text such as a block id with optional bracketed properties and BlockState
 * values, resolving ids against the built-in block registry; parse reports any failure as null.
 */
package dev.dorbetro.kineticcore.internal.world.structure;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** String ↔ BlockState helpers for the registry-backed block lookup. */
public final class BlockStateLookup {
    private BlockStateLookup() {}

    /** Parses a block id with optional state properties; null if invalid. */
    @Nullable
    public static BlockState parse(String name) {
        try {
            return BlockStateParser.parseForBlock(blocks(), name, false).blockState();
        } catch (CommandSyntaxException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The returned text is in the syntax that parse accepts.
     */
    public static String serialize(BlockState state) {
        return BlockStateParser.serialize(state);
    }

    private static HolderLookup<Block> blocks() {
        // The registry itself serves as the holder lookup.
        return BuiltInRegistries.BLOCK;
    }
}
