// Stand-in for Minecraft's LocalPlayer: the client's own player in its client level.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection = new ClientPacketListener();
    /** The chat lines shown to this player, oldest first. */
    public final List<Component> chat = new ArrayList<>();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** The client knows what the server told it; here it asks the integrated server directly. */
    @Override
    public PermissionSet permissions() {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        ServerPlayer self = server == null ? null : server.getPlayerList().getPlayer(getUUID());
        return self == null ? super.permissions() : self.permissions();
    }

    public void displayClientMessage(Component message, boolean overlay) {
        // The overlay flag is ignored, so action-bar messages land in chat too, unlike Minecraft,
        // which shows them above the hotbar.
        chat.add(message);
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }
}
