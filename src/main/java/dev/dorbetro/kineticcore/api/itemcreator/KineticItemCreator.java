/*
 * The public entry point for creating items. register sets up the network side. The build methods
 * create spawn egg and potion stacks directly through ItemCreatorService. The request methods go
 * through ItemCreatorNetwork and hand a Result to the consumer they are given. Each request method
 * returns an int from ItemCreatorNetwork.
 */
package dev.dorbetro.kineticcore.api.itemcreator;

import dev.dorbetro.kineticcore.internal.itemcreator.ItemCreatorNetwork;
import dev.dorbetro.kineticcore.internal.itemcreator.ItemCreatorService;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class KineticItemCreator {
    public enum PotionKind {NORMAL, SPLASH, LINGERING}

    /**
     * Passed to request consumers: a request id, whether the request succeeded, and a translation
     * key for the message to show.
     */
    public record Result(int requestId, boolean success, String translationKey) {
    }

    private KineticItemCreator() {
    }

    public static void register() {
        ItemCreatorNetwork.register();
    }

    public static ItemStack buildEgg(Level level, SpawnEggTemplate template) {
        return ItemCreatorService.buildEgg(level, template);
    }

    public static ItemStack buildPotion(PotionKind kind, List<EffectSpec> effects) {
        return ItemCreatorService.buildPotion(kind, effects);
    }

    /**
     * Same as the two-argument overload but with a display name; the shorter form leaves naming to
     * ItemCreatorService.
     */
    public static ItemStack buildPotion(PotionKind kind, List<EffectSpec> effects, String name) {
        return ItemCreatorService.buildPotion(kind, effects, name);
    }

    public static int requestEgg(SpawnEggTemplate template, Consumer<Result> result) {
        return ItemCreatorNetwork.requestEgg(template, result);
    }

    public static int requestPotion(PotionKind kind, List<EffectSpec> effects, Consumer<Result> result) {
        return ItemCreatorNetwork.requestPotion(kind, effects, result);
    }

    public static int requestPotion(PotionKind kind, List<EffectSpec> effects, String name, Consumer<Result> result) {
        return ItemCreatorNetwork.requestPotion(kind, effects, name, result);
    }
}
