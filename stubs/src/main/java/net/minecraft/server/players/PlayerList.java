// Stand-in for Minecraft's PlayerList: the players on a server and which of them are operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    /** Puts the player in the list and in its level. */
    public void placeNewPlayer(ServerPlayer player) {
        // Unlike Minecraft's PlayerList, this loads no saved player data and sends neither login
        // packets nor a join message.
        players.add(player);
        player.level().addFreshEntity(player);
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public void op(UUID uuid) {
        ops.add(uuid);
    }

    public void deop(UUID uuid) {
        ops.remove(uuid);
    }

    public boolean isOp(UUID uuid) {
        return ops.contains(uuid);
    }
}
