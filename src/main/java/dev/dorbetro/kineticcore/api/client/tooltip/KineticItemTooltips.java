/*
 * Hooks a tooltip handler onto NeoForge's item tooltip event and passes it the stack and the
 * event's own line list.
 */
package dev.dorbetro.kineticcore.api.client.tooltip;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Extra lines for item tooltips. */
public final class KineticItemTooltips {
    private KineticItemTooltips() {}

    /** The handler may add lines each time the game builds an item's tooltip. */
    public static void onBuild(BiConsumer<ItemStack, List<Component>> handler) {
        // Each call adds one more listener and none are removed, so a handler registered twice
        // adds its lines twice.
        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, event -> handler.accept(event.getItemStack(), event.getToolTip()));
    }
}
