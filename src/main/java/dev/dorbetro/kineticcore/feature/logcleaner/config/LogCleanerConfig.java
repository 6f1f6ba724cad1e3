/*
 * Defines the log cleaner's two options and mirrors them into volatile static fields that load
 * refreshes. Static initializers run top to bottom, so both values are defined inside the
 * logCleaner section before SPEC pops it and builds.
 */
package dev.dorbetro.kineticcore.feature.logcleaner.config;

import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Log cleaner settings. LogFilter reads the static fields on every log event from any thread, so
 * they are volatile and the keyword list is swapped whole, never changed in place.
 */
public final class LogCleanerConfig {
	public static volatile boolean errorsOnly;
	public static volatile List<String> filteredKeywords = List.of();

	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder().push("logCleaner");
	private static final ModConfigSpec.BooleanValue ERRORS_ONLY = BUILDER
			.comment("Keep only ERROR and FATAL log lines, plus a few launcher lines.")
			.define("errorsOnly", false);
	private static final ModConfigSpec.ConfigValue<List<? extends String>> FILTERED_KEYWORDS = BUILDER
			.comment("Log lines that contain any of these texts are dropped.")
			.defineList("filteredKeywords", List.of(), value -> value instanceof String);
	public static final ModConfigSpec SPEC = BUILDER.pop().build();

	private LogCleanerConfig() {
	}

	/** Copies the values of this config into the fields when the host loads or reloads it. */
	public static void load(ModConfig config) {
		// Compared by identity because the host reports loads for every config of the mod, and
		// only this one's values may be read here.
		if (config.getSpec() == SPEC) {
			errorsOnly = ERRORS_ONLY.get();
			// An immutable copy, replaced in one write. The validator admits only strings, so
			// copyOf meets no null element.
			filteredKeywords = List.copyOf(FILTERED_KEYWORDS.get());
		}
	}
}
