// Stand-in for Minecraft's Attributes: the registered attributes the mod, its tests and the entity stand-ins name.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("armor", 0.0D, 0.0D, 30.0D);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", 32.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0D, 1.0D, 1024.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7D, 0.0D, 1024.0D);

    private Attributes() {}

    private static Holder<Attribute> register(String path, double base, double min, double max) {
        return ((MappedRegistry<Attribute>) BuiltInRegistries.ATTRIBUTE).register(Identifier.withDefaultNamespace(path),
                new RangedAttribute("attribute.name." + path, base, min, max));
    }

    /** Loading this class registers its attributes. */
    public static void bootstrap() {
    }
}
