/*
 * Registers the client config page for super flight effects. The filtered page builder gets a
 * predicate that keeps spec paths under "SuperFlightEffects." but not paths ending in "Color". Two
 * explicit color entries then supply those color values, each with its own getter, setter, default
 * and tooltip. Every label comes from one shared translation prefix.
 */
package dev.dorbetro.kineticcore.feature.flight.config;

import dev.dorbetro.kineticcore.api.config.client.KTClientConfigAdapter;
import dev.dorbetro.kineticcore.api.config.client.KTConfigApi;
import dev.dorbetro.kineticcore.api.text.KineticI18n;

import net.minecraft.network.chat.Component;

public final class SuperFlightConfigGui {
	public static final String PAGE_ID = "kineticcore:super_flight_effects";

	private SuperFlightConfigGui() {
	}

	public static void load() {
		KTConfigApi.register(KTClientConfigAdapter.filteredPageBuilder(
				PAGE_ID,
				tr("title"),
				SuperFlightClientConfig.SPEC,
				path -> path.startsWith("SuperFlightEffects.") && !path.endsWith("Color")
		)
				.pageDescription(tr("description"))
				.color("vapor_color", tr("vapor_color"), SuperFlightClientConfig.VAPOR_COLOR::get, SuperFlightClientConfig.VAPOR_COLOR::set, 0xE6F2FF, tr("vapor_color.tooltip"))
				.color("plasma_color", tr("plasma_color"), SuperFlightClientConfig.PLASMA_COLOR::get, SuperFlightClientConfig.PLASMA_COLOR::set, 0xFF7A2E, tr("plasma_color.tooltip"))
				.build());
	}

	/**
	 * Prefixes the key, so "vapor_color.tooltip" becomes
	 * "cfg.kineticcore.super_flight_effects.vapor_color.tooltip".
	 */
	private static Component tr(String key) {
		return KineticI18n.translatable("cfg.kineticcore.super_flight_effects." + key);
	}
}
