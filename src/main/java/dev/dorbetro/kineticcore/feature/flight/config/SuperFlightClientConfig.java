/*
 * Declares the flight-effect client options in one static block. Every option is defined inside
 * the SuperFlightEffects section, between push and pop, and SPEC is built last from them. The
 * value fields can be read with get only after the host has loaded SPEC as a config, and they then
 * give values within their declared ranges.
 */
package dev.dorbetro.kineticcore.feature.flight.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client switches, thresholds, volumes and colours of the flight effects. */
public final class SuperFlightClientConfig {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.BooleanValue EFFECTS;
	public static final ModConfigSpec.BooleanValue SONIC_BOOM;
	public static final ModConfigSpec.BooleanValue TAKEOFF_BOOM;
	public static final ModConfigSpec.BooleanValue VAPOR_CONE;
	public static final ModConfigSpec.BooleanValue PLASMA;
	public static final ModConfigSpec.BooleanValue WIND_SOUND;
	public static final ModConfigSpec.BooleanValue SPEED_LINES;
	/** Blocks per second. */
	public static final ModConfigSpec.DoubleValue BARRIER_SPEED;
	/** Blocks per second a launch from a near stop must reach within 10 ticks. */
	public static final ModConfigSpec.DoubleValue TAKEOFF_SPEED;
	/** Streak particle density; 0 turns the streaks off. */
	public static final ModConfigSpec.DoubleValue PARTICLES;
	public static final ModConfigSpec.DoubleValue BOOM_VOLUME;
	public static final ModConfigSpec.DoubleValue WIND_VOLUME;
	/**
	 * Colours are 0xRRGGBB with no alpha, so the range stops at 0xFFFFFF.
	 */
	public static final ModConfigSpec.IntValue VAPOR_COLOR;
	public static final ModConfigSpec.IntValue PLASMA_COLOR;

	static {
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();
		// The config page filters on this section name and on the "Color" key suffix.
		b.push("SuperFlightEffects");
		EFFECTS = b.define("effects", true);
		SONIC_BOOM = b.define("sonicBoom", true);
		TAKEOFF_BOOM = b.define("takeoffBoom", true);
		VAPOR_CONE = b.define("vaporCone", true);
		PLASMA = b.define("plasma", true);
		WIND_SOUND = b.define("windSound", true);
		SPEED_LINES = b.define("speedLines", true);
		// Each defineInRange takes a default, a minimum and a maximum: barrier speed defaults to
		// 300 and may be set from 1 to 10000.
		BARRIER_SPEED = b.defineInRange("barrierSpeed", 300.0, 1.0, 10000.0);
		TAKEOFF_SPEED = b.defineInRange("takeoffSpeed", 60.0, 8.0, 10000.0);
		// Particles and both volumes run from 0 to 10, with 1 as the default.
		PARTICLES = b.defineInRange("particles", 1.0, 0.0, 10.0);
		BOOM_VOLUME = b.defineInRange("boomVolume", 1.0, 0.0, 10.0);
		WIND_VOLUME = b.defineInRange("windVolume", 1.0, 0.0, 10.0);
		VAPOR_COLOR = b.defineInRange("vaporColor", 0xE6F2FF, 0, 0xFFFFFF);
		PLASMA_COLOR = b.defineInRange("plasmaColor", 0xFF7A2E, 0, 0xFFFFFF);
		b.pop();
		// Built after pop closes the section; defines must come before this call to be part of
		// SPEC.
		SPEC = b.build();
	}

	private SuperFlightClientConfig() {
	}
}
