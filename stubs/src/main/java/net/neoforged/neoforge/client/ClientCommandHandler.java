// Stand-in for NeoForge's ClientCommandHandler: the client's own command tree, which gets a command line before the
// server does.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientCommandHandler {
    private static final CommandSourceStack SOURCE = new CommandSourceStack();
    private static CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private ClientCommandHandler() {
    }

    /** The tree is built afresh whenever the client joins a server, with the commands the mods register. */
    public static void load() {
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    public static CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static CommandSourceStack getSource() {
        return SOURCE;
    }

    /** False when no client command starts the line; otherwise it runs here and a refusal goes to the chat. */
    public static boolean runCommand(String command) {
        if (dispatcher.parse(command.split(" ", 2)[0], SOURCE).error() != null) {
            return false;
        }
        try {
            dispatcher.execute(command, SOURCE);
        } catch (CommandSyntaxException e) {
            Minecraft.getInstance().player.displayClientMessage(Component.literal(e.getMessage()), false);
        }
        return true;
    }
}
