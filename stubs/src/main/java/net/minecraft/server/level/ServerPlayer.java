// Stand-in for Minecraft's ServerPlayer: a player as the integrated server holds it. level() stays typed Level,
// because callers test it with instanceof ServerLevel, which Java 17 refuses on an expression already of that type.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    /** Operators hold the top level, as the server's default operator level gives them. */
    @Override
    public PermissionSet permissions() {
        return PermissionSet.forLevel(server.getPlayerList().isOp(getUUID()) ? PermissionLevel.OWNERS : PermissionLevel.ALL);
    }
}
