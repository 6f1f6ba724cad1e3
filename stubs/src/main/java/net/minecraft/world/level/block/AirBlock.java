// Stand-in for Minecraft's AirBlock: the block type whose states are air.
package net.minecraft.world.level.block;

public class AirBlock extends Block {
    public AirBlock() {
        super(MapColor.NONE);
    }
}
