// Stand-in for Minecraft's CommandSourceStack: who runs a command; the stand-in's commands need nothing from it.
package net.minecraft.commands;

public class CommandSourceStack {
}
