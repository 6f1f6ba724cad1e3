// Stand-in for Minecraft's Permission: something a player may be allowed to do.
package net.minecraft.server.permissions;

public interface Permission {
    /** Held by anyone whose command level is at least this one. */
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
