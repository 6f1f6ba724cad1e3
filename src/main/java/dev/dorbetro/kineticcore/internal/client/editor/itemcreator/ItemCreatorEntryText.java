/*
 * Builds display text for an attribute or effect id. The raw id is shown in white, followed by a
 * gold translated name when that name differs from the id. At each lookup step, failure falls back
 * to the literal id.
 */
package dev.dorbetro.kineticcore.internal.client.editor.itemcreator;

import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.api.runtime.KineticClientRuntime;
import dev.dorbetro.kineticcore.api.text.KineticI18n;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;

final class ItemCreatorEntryText {
    private ItemCreatorEntryText() {}

    static Component label(boolean effects, String id) {
        MutableComponent label = Component.literal(id).withStyle(ChatFormatting.WHITE);
        // English locales show only the id, so translated names appear only for other languages.
        if (KineticClientRuntime.selectedLanguage().startsWith("en_")) return label;
        Component name = name(effects, id);
        // When the resolved name reads the same as the id, no suffix is appended, which avoids
        // text like "id — id".
        return name.getString().equals(id) ? label
                : label.append(Component.literal(" — ").withStyle(ChatFormatting.GRAY))
                        .append(name.copy().withStyle(ChatFormatting.GOLD));
    }

    static Component name(boolean effects, String id) {
        // Unparseable ids, unregistered keys and registry entries without a translation all yield
        // the literal id.
        Identifier key = KineticResourceIds.tryParse(id);
        if (key == null) return Component.literal(id);
        if (effects) {
            MobEffect effect = KineticRegistries.mobEffects().get(key);
            return effect != null && KineticI18n.hasTranslation(effect.getDescriptionId()) ? effect.getDisplayName() : Component.literal(id);
        }
        Attribute attribute = KineticRegistries.attributes().get(key);
        return attribute != null && KineticI18n.hasTranslation(attribute.getDescriptionId()) ? Component.translatable(attribute.getDescriptionId()) : Component.literal(id);
    }
}
