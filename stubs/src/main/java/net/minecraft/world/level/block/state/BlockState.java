// Stand-in for Minecraft's BlockState: a block with one value per property. States are shared per value
// combination (see Block.state), so identity equality is value equality.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.MapColor;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block instanceof AirBlock;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("No property " + property + " on " + block);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Bad value " + value + " for " + property + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.state(changed);
    }

    /**
     * This ignores the state and position; in the game, a block may give each of its states its
     * own map colour.
     */
    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return block.defaultMapColor();
    }

    public RenderShape getRenderShape() {
        return isAir() ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /** The stand-in has no fluid blocks, so every state holds the empty fluid. */
    public net.minecraft.world.level.material.FluidState getFluidState() {
        return net.minecraft.world.level.material.FluidState.EMPTY;
    }

    /**
     * This is always false here, even for the spawner; in the game, states of blocks that have
     * block entities return true.
     */
    public boolean hasBlockEntity() {
        return false;
    }

    public long getSeed(BlockPos pos) {
        long seed = (pos.getX() * 3129871L) ^ pos.getZ() * 116129781L ^ pos.getY();
        return seed * seed * 42317861L + seed * 11L >> 16;
    }

    @Override
    public String toString() {
        return block + values.toString();
    }
}
