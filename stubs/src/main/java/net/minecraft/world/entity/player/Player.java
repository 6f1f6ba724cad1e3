// Stand-in for Minecraft's Player: a living entity with a player name.
package net.minecraft.world.entity.player;

import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu() {
    };

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    /** Creative players use items without using them up. */
    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Throws the stack into the level at the player's feet; null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // Spawns at the feet with no throw motion or pickup delay; Minecraft throws it from just
        // below eye height.
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack.copy());
        level().addFreshEntity(entity);
        return entity;
    }

    /** What the player may do; the server's operator list decides (see ServerPlayer and LocalPlayer). */
    public PermissionSet permissions() {
        return PermissionSet.forLevel(PermissionLevel.ALL);
    }
}
