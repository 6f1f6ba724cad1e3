/*
 * Registers the Item Creator's client-side hooks and opens its editor page, as the spawn-egg or
 * potion variant chosen by a boolean flag. The register method hands three steps to a shared
 * registration batch: a logout listener that calls the network's disconnected handler, a local
 * config page whose single action opens the potion editor, and a tooltip builder. The tooltip
 * builder reads a spawn-egg template from the stack and adds one line for each attribute and each
 * effect that resolves in the registries.
 */
package dev.dorbetro.kineticcore.api.client.gui.editor;

import dev.dorbetro.kineticcore.api.client.event.KineticClientEvents;
import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.tooltip.KineticItemTooltips;
import dev.dorbetro.kineticcore.api.config.client.KTConfigApi;
import dev.dorbetro.kineticcore.api.config.client.KTConfigPage;
import dev.dorbetro.kineticcore.api.config.client.KTConfigScope;
import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;
import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.api.runtime.KineticRegistrationBatch;
import dev.dorbetro.kineticcore.api.text.KineticI18n;
import dev.dorbetro.kineticcore.internal.client.editor.itemcreator.ItemCreatorEditorPage;
import dev.dorbetro.kineticcore.internal.itemcreator.ItemCreatorNetwork;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** Built-in client editors for the KineticCore Item Creator submodule. */
public final class KineticItemCreatorEditors {
    /**
     * Batch that the three registration steps in register are handed to.
     */
    private static final KineticRegistrationBatch REGISTRATION = new KineticRegistrationBatch();
    private KineticItemCreatorEditors() {}

    public static void openSpawnEgg() {
        // Both openers build the same page type and differ only in the flag, which is true for the
        // potion editor.
        KineticGui.openChild(new ItemCreatorEditorPage(false));
    }

    public static void openPotion() {
        KineticGui.openChild(new ItemCreatorEditorPage(true));
    }

    public static void register() {
        REGISTRATION.run(
                () -> KineticClientEvents.onLogout(ItemCreatorNetwork::disconnected),
                () -> KTConfigApi.register(KTConfigPage.builder("kineticcore:potion_editor",
                        KineticI18n.translatable("gui.kineticcore.item_creator.potion_title"))
                        .scope(KTConfigScope.LOCAL_INSTALLATION)
                        .applyTiming(KTConfigPage.ApplyTiming.IMMEDIATE)
                        .action("open_editor",
                                KineticI18n.translatable("gui.kineticcore.item_creator.potion_title"),
                                KineticItemCreatorEditors::openPotion,
                                KineticI18n.translatable("gui.kineticcore.item_creator.list_hint"))
                        .build()),
                () -> KineticItemTooltips.onBuild((stack, lines) -> {
                    try {
                        // Stacks without a template get no extra tooltip lines.
                        SpawnEggTemplate template = ItemCreatorStackData.readTemplate(stack).orElse(null);
                        if (template == null) return;
                        lines.add(KineticI18n.translatable("gui.kineticcore.item_creator.egg_hint"));
                        for (AttributeSpec spec : template.attributes()) {
                            // Ids that do not resolve to a registered attribute are skipped, so
                            // unknown attributes add no line.
                            Attribute attribute = KineticRegistries.attributes()
                                    .get(KineticResourceIds.tryParse(spec.id()));
                            // Each line shows the attribute name, the translated operation name in
                            // lower case, and the amount; MULTIPLY_TOTAL adds 1.0, so a stored
                            // amount of 0.5 is shown as 1.5.
                            if (attribute != null) lines.add(KineticI18n.translatable(attribute.getDescriptionId())
                                    .append(": ")
                                    .append(KineticI18n.translatable("gui.kineticcore.item_creator."
                                            + spec.operation().name().toLowerCase(Locale.ROOT)))
                                    .append(" " + (spec.operation() == AttributeSpec.Operation.MULTIPLY_TOTAL
                                    ? spec.amount() + 1.0 : spec.amount())));
                        }
                        for (EffectSpec spec : template.effects()) {
                            MobEffect effect = KineticRegistries.mobEffects()
                                    .get(KineticResourceIds.tryParse(spec.id()));
                            // The amplifier is shown one higher, so amplifier 0 reads as 1; a
                            // duration of -1 shows the permanent label, and any other value is
                            // converted from ticks at 20 per second, so 100 ticks reads as 5.0s.
                            if (effect != null) lines.add(effect.getDisplayName().copy()
                                    .append(" " + (spec.amplifier() + 1) + " · ")
                                    .append(spec.durationTicks() == -1
                                            ? KineticI18n.translatable("gui.kineticcore.item_creator.permanent")
                                            : Component.literal(spec.durationTicks() / 20.0 + "s")));
                        }
                    } catch (IllegalArgumentException ignored) {}
                }));
    }
}
