// Stand-in for Minecraft's Abilities: what a player's game mode allows; instabuild is creative's infinite items.
package net.minecraft.world.entity.player;

public class Abilities {
    /**
     * The only ability here; Minecraft's Abilities also holds flying, mayBuild and others.
     */
    public boolean instabuild;
}
