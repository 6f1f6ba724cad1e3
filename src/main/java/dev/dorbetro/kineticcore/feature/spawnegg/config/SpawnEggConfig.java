/*
 * Holds the spawn egg throw options in the host's spec and mirrors them into volatile static
 * fields, which load refreshes and readers on any thread see at once. The field defaults equal the
 * spec defaults, so readers get the same values before the first load.
 */
package dev.dorbetro.kineticcore.feature.spawnegg.config;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Spawn-egg throwing settings, read by the dispenser hook and SpawnEggLauncher. */
public final class SpawnEggConfig {
	public static volatile boolean enableSpawnEggThrow = true;
	public static volatile double spawnEggThrowSpeed = 1.5D;
	public static volatile double spawnEggThrowInaccuracy = 1.0D;

	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder().push("spawnEggs");
	private static final ModConfigSpec.BooleanValue ENABLE_THROW = BUILDER
			.comment("Templated spawn eggs are thrown by players and shot by dispensers.")
			.define("enableSpawnEggThrow", true);
	// The defaults are the speed and spread of a thrown vanilla egg.
	private static final ModConfigSpec.DoubleValue THROW_SPEED = BUILDER
			.defineInRange("spawnEggThrowSpeed", 1.5D, 0.0D, 10.0D);
	/**
	 * Speed is capped at 10 and inaccuracy at 50, and both may be 0.
	 */
	private static final ModConfigSpec.DoubleValue THROW_INACCURACY = BUILDER
			.defineInRange("spawnEggThrowInaccuracy", 1.0D, 0.0D, 50.0D);
	public static final ModConfigSpec SPEC = BUILDER.pop().build();

	private SpawnEggConfig() {
	}

	/** Copies the values of this config into the fields when the host loads or reloads it. */
	public static void load(ModConfig config) {
		// Compared by identity so that loads of the mod's other configs leave these fields alone.
		if (config.getSpec() == SPEC) {
			enableSpawnEggThrow = ENABLE_THROW.get();
			spawnEggThrowSpeed = THROW_SPEED.get();
			spawnEggThrowInaccuracy = THROW_INACCURACY.get();
		}
	}
}
