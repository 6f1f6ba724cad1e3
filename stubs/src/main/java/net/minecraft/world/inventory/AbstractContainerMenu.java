// Stand-in for Minecraft's AbstractContainerMenu: the open container; syncing to the client is a no-op here.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
