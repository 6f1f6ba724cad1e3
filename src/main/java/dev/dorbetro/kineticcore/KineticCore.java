/*
 * Sets the mod up once, when the loader constructs its entry class: it installs the log filter,
 * ties the deferred registry runtime to the mod bus, wires network registration to the host's
 * payload event, and registers the item creator and spawn egg features. Two common configs are
 * registered, and both loaders run on every config load or reload event. Only on a client does it
 * add the client config, flight effects, item creator editors, the config screen, the layout
 * editor, and the renderers that structure previews and thrown spawn eggs need.
 */
package dev.dorbetro.kineticcore;

import dev.dorbetro.kineticcore.api.client.event.KineticClientEvents;
import dev.dorbetro.kineticcore.api.client.gui.editor.KineticItemCreatorEditors;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.network.KineticNetwork;
import dev.dorbetro.kineticcore.feature.flight.client.FlightEffects;
import dev.dorbetro.kineticcore.feature.flight.config.SuperFlightClientConfig;
import dev.dorbetro.kineticcore.feature.flight.config.SuperFlightConfigGui;
import dev.dorbetro.kineticcore.feature.logcleaner.LogFilter;
import dev.dorbetro.kineticcore.feature.logcleaner.config.LogCleanerConfig;
import dev.dorbetro.kineticcore.feature.spawnegg.SpawnEggInit;
import dev.dorbetro.kineticcore.feature.spawnegg.config.SpawnEggConfig;
import dev.dorbetro.kineticcore.feature.spawnegg.event.SpawnEggTemplateHandler;
import dev.dorbetro.kineticcore.internal.client.config.ConfigScreenPage;
import dev.dorbetro.kineticcore.internal.client.gui.layout.LayoutEditor;
import dev.dorbetro.kineticcore.internal.client.gui.screen.KineticScreen;
import dev.dorbetro.kineticcore.internal.client.render.structure.StructurePreviewPip;
import dev.dorbetro.kineticcore.internal.registry.KineticDeferredRegistryRuntime;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;

/** The mod's start: the loader constructs it once with the mod bus, the container and the side. */
@Mod(KineticCore.MOD_ID)
public final class KineticCore {
    public static final String MOD_ID = "kineticcore";

    public KineticCore(IEventBus modBus, ModContainer container, Dist dist) {
        LogFilter.inject();
        KineticDeferredRegistryRuntime.attach(modBus);
        // Channels built by the register calls reach the host when it fires its payload registration.
        modBus.addListener(RegisterPayloadHandlersEvent.class, KineticNetwork::register);
        KineticItemCreator.register();
        SpawnEggTemplateHandler.register();
        SpawnEggInit.register(modBus);

        // Each config file sits in a kineticcore subfolder, such as kineticcore/log_cleaner.toml.
        container.registerConfig(ModConfig.Type.COMMON, LogCleanerConfig.SPEC, MOD_ID + "/log_cleaner.toml");
        container.registerConfig(ModConfig.Type.COMMON, SpawnEggConfig.SPEC, MOD_ID + "/spawn_eggs.toml");
        // Loading and reloading go to one handler, so a value edited in the file while the game
        // runs is read the same way as at start.
        modBus.addListener(ModConfigEvent.Loading.class, KineticCore::onConfig);
        modBus.addListener(ModConfigEvent.Reloading.class, KineticCore::onConfig);

        // The client-only classes below are only reached inside this branch, so a dedicated server
        // never touches them.
        if (dist.isClient()) {
            // Client-only features register here.
            container.registerConfig(ModConfig.Type.CLIENT, SuperFlightClientConfig.SPEC, MOD_ID + "/super_flight_effects.toml");
            FlightEffects.register();
            // The item creator's editors and the config pages; the mod list's Config button lists those pages.
            KineticItemCreatorEditors.register();
            SuperFlightConfigGui.load();
            // The factory gets the mod list screen as parent, so going back from the config page
            // returns to it.
            container.registerExtensionPoint(IConfigScreenFactory.class, (mod, parent) -> new KineticScreen(new ConfigScreenPage(), parent));
            // The layout editor's /ktlayout command, and its tick, which runs what the command queued.
            LayoutEditor.install();
            KineticClientEvents.onTick(KineticClientEvents.TickPhase.END, LayoutEditor::tick);
            // Structure previews are drawn by this renderer in the GUI's picture-in-picture pass.
            modBus.addListener(RegisterPictureInPictureRenderersEvent.class,
                    event -> event.register(StructurePreviewPip::new));
            // The thrown spawn egg is drawn as its item; the client refuses entity types without a renderer.
            modBus.addListener(EntityRenderersEvent.RegisterRenderers.class,
                    event -> event.registerEntityRenderer(SpawnEggInit.THROWABLE_SPAWN_EGG.get(), ThrownItemRenderer::new));
        }
    }

    /**
     * Runs for every config event of this mod; both loaders are handed the same config object,
     * whichever of the registered files it is.
     */
    private static void onConfig(ModConfigEvent event) {
        LogCleanerConfig.load(event.getConfig());
        SpawnEggConfig.load(event.getConfig());
    }
}
