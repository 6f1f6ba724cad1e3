// Stand-in for Minecraft's MobEffects: a few lasting effects and the two instant ones, in the effect registry.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed", new MobEffect());
    public static final Holder<MobEffect> STRENGTH = register("strength", new MobEffect());
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect());
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health",
            new MobEffect(true, (target, amplifier) -> target.setHealth(target.getHealth() + (4 << amplifier))));
    public static final Holder<MobEffect> INSTANT_DAMAGE = register("instant_damage",
            new MobEffect(true, (target, amplifier) -> target.setHealth(target.getHealth() - (6 << amplifier))));

    private MobEffects() {
    }

    /** Loading this class registers its effects; BuiltInRegistries calls it. */
    public static void bootstrap() {
    }

    private static Holder<MobEffect> register(String path, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(Registry.register(BuiltInRegistries.MOB_EFFECT, path, effect));
    }
}
