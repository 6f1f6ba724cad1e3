// Stand-in for Minecraft's MobEffect: a status effect, lasting or instant; its id comes from the effect registry.
package net.minecraft.world.effect;

import java.util.function.ObjIntConsumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final boolean instant;
    private final ObjIntConsumer<LivingEntity> instantAction;

    public MobEffect() {
        this(false, (target, amplifier) -> {});
    }

    /** An instant effect does its action once, with the amplifier, instead of lasting. */
    public MobEffect(boolean instant, ObjIntConsumer<LivingEntity> instantAction) {
        this.instant = instant;
        this.instantAction = instantAction;
    }

    public boolean isInstantenous() {
        return instant;
    }

    public void applyInstantenousEffect(ServerLevel level, Entity source, Entity indirectSource, LivingEntity target, int amplifier, double health) {
        // The health scale is ignored, so an entity at the edge of a splash gets the full amount;
        // Minecraft scales the amount by it.
        instantAction.accept(target, amplifier);
    }

    public String getDescriptionId() {
        return BuiltInRegistries.MOB_EFFECT.getKey(this).toLanguageKey("effect");
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }
}
