// Stand-in for Minecraft's PermissionSet: what a player may do, here decided by its command level.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permission permission);

    static PermissionSet forLevel(PermissionLevel level) {
        return permission -> permission instanceof Permission.HasCommandLevel required && level.compareTo(required.level()) >= 0;
    }
}
