// Stand-in for the game's launcher and NeoForge's mod loader: it loads the mods found on the class path the way
// the loader does, then starts an integrated server with one level and one operator, and a client joined to it.
package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    /** The event types listeners were added for, on any bus, in order; the buses' class checkers record them. */
    public static final List<String> LISTENERS = new CopyOnWriteArrayList<>();
    private static final String MOD_DESCRIPTOR = "Lnet/neoforged/fml/common/Mod;";
    private static Launcher booted;

    public final Dist dist = Dist.CLIENT;
    public final List<ModContainer> mods = new ArrayList<>();
    public final List<String> mixinConfigs = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;

    /**
     * Loads the mods and starts the game once per process, as the real game does; later calls only point the
     * config folder at configDir and return the same game, whose mods keep their state.
     */
    public static synchronized Launcher boot(Path configDir) {
        FMLPaths.CONFIGDIR.set(configDir);
        if (booted == null) {
            try {
                booted = new Launcher();
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in game failed to start", e);
            }
        }
        return booted;
    }

    private Launcher() throws Exception {
        // The loader's part, in its order: construct each mod, fill the registries, load the configs, then set up.
        for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            loadModFile(url.toURI());
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            postToMods(() -> new RegisterEvent(registry));
        }
        forEachConfig(ModConfig.Type.COMMON, ModConfigEvent.Loading::new);
        forEachConfig(ModConfig.Type.CLIENT, ModConfigEvent.Loading::new);
        postToMods(RegisterPayloadHandlersEvent::new);
        postToMods(FMLCommonSetupEvent::new);
        postToMods(FMLClientSetupEvent::new);

        // The integrated server, its server configs, and the one player, an operator.
        server = new MinecraftServer();
        level = server.overworld();
        forEachConfig(ModConfig.Type.SERVER, ModConfigEvent.Loading::new);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        player = new ServerPlayer(server, level, "Dev");
        server.getPlayerList().op(player.getUUID());
        server.getPlayerList().placeNewPlayer(player);

        // The client, joined to that server as the same player.
        client = new Minecraft();
        // The client builds its GUI renderer with the picture-in-picture renderers the mods register.
        RegisterPictureInPictureRenderersEvent pictures = new RegisterPictureInPictureRenderersEvent();
        postToMods(() -> pictures);
        client.gameRenderer.createGuiRenderer(pictures);
        // Entity renderers are set up with the providers the mods register.
        postToMods(EntityRenderersEvent.RegisterRenderers::new);
        client.setSingleplayerServer(server);
        client.level = new ClientLevel();
        client.player = new LocalPlayer(client.level, "Dev");
        client.player.setUUID(player.getUUID());
        client.level.addFreshEntity(client.player);
        join();
    }

    /** The client's connection to the server opens, so payloads flow both ways again; the mods' client commands are registered anew. */
    public void join() {
        NetworkRegistry.connect(player, client.player);
        ClientCommandHandler.load();
    }

    /** The client leaves the server: the host's logout event, then the connection closes. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        NetworkRegistry.disconnect();
    }

    private void loadModFile(URI toml) throws Exception {
        Path file = "jar".equals(toml.getScheme())
                ? FileSystems.newFileSystem(toml, Map.of()).getPath("/META-INF/neoforge.mods.toml") : Path.of(toml);
        String text = Files.readString(file);
        // This stub reads the file with regular expressions, not a TOML parser. Every modId = "…"
        // in any table becomes a mod container, and every config = "…" becomes a mixin config.
        // NeoForge's loader takes mod ids only from [[mods]] entries and mixin configs only from
        // [[mixins]].
        List<String> modIds = matches(text, "modId\\s*=\\s*\"([^\"]+)\"");
        mixinConfigs.addAll(matches(text, "config\\s*=\\s*\"([^\"]+)\""));
        Path root = file.getParent().getParent();
        // Like the loader's scan, only classes whose bytes name the @Mod annotation are loaded.
        List<Class<?>> entries = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path path : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                // This is a substring test on the raw bytes, so a class that only refers to the
                // Mod annotation also passes, and Class.forName loads and initializes it.
                // NeoForge's loader scans annotations without loading classes and loads only the
                // annotated ones.
                if (new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1).contains(MOD_DESCRIPTOR)) {
                    String name = root.relativize(path).toString().replace(path.getFileSystem().getSeparator(), ".");
                    entries.add(Class.forName(name.substring(0, name.length() - ".class".length())));
                }
            }
        }
        for (String modId : modIds) {
            IEventBus modBus = BusBuilder.builder().classChecker(type -> {
                if (!IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException(type + " is not a mod bus event");
                }
                LISTENERS.add(modId + " mod bus: " + type.getName());
            }).build();
            ModContainer container = new ModContainer(modId, modBus);
            mods.add(container);
            for (Class<?> entry : entries) {
                Mod mod = entry.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId) && List.of(mod.dist()).contains(dist)) {
                    construct(entry, modBus, container);
                }
            }
        }
    }

    /** The loader fills each constructor parameter by its type. */
    private void construct(Class<?> entry, IEventBus modBus, ModContainer container) throws Exception {
        // Takes the first public constructor without checking how many there are, whereas
        // NeoForge's Java mod loader requires exactly one. A class with none fails here with
        // ArrayIndexOutOfBoundsException, which boot reports as an IllegalStateException.
        Constructor<?> constructor = entry.getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container
                    : types[i] == Dist.class ? dist : null;
            if (args[i] == null) {
                throw new IllegalArgumentException("Unsupported parameter " + types[i] + " in " + constructor);
            }
        }
        constructor.newInstance(args);
    }

    private void forEachConfig(ModConfig.Type type, java.util.function.Function<ModConfig, ModConfigEvent> event) {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() == type) {
                    if (config.getSpec() instanceof ModConfigSpec spec) {
                        // No file is read: the spec is only marked loaded, so each value keeps its
                        // default or the last set(). NeoForge's loader reads and corrects the file
                        // in the config folder before it posts Loading.
                        spec.setLoaded(true);
                    }
                    mod.getEventBus().post(event.apply(config));
                }
            }
        }
    }

    private void postToMods(java.util.function.Supplier<? extends Event> event) {
        for (ModContainer mod : mods) {
            mod.getEventBus().post(event.get());
        }
    }

    /** The value at a dotted path (such as "section.key") in any config the mods registered; what a player edits. */
    @SuppressWarnings("unchecked")
    public <T> ModConfigSpec.ConfigValue<T> configValue(String path) {
        return (ModConfigSpec.ConfigValue<T>) mods.stream().flatMap(mod -> mod.getConfigs().stream())
                .filter(config -> config.getSpec() instanceof ModConfigSpec)
                .flatMap(config -> ((ModConfigSpec) config.getSpec()).getValues().stream())
                .filter(value -> String.join(".", value.getPath()).equals(path)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No config value " + path));
    }

    /** What the host does when a loaded config file changes: every loaded config of every mod is reloaded. */
    public void reloadConfigs() {
        for (ModConfig.Type type : new ModConfig.Type[]{ModConfig.Type.COMMON, ModConfig.Type.CLIENT, ModConfig.Type.SERVER}) {
            // Posts Reloading for every config of each type, whereas NeoForge reloads only the
            // config whose file changed.
            forEachConfig(type, ModConfigEvent.Reloading::new);
        }
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        // Both sides tick in turn on the caller's thread, whereas the game runs its integrated
        // server on a thread of its own.
        server.tickServer();
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    private static List<String> matches(String text, String regex) {
        List<String> found = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            found.add(matcher.group(1));
        }
        return found;
    }

    private static void print(String title, Collection<?> lines) {
        System.out.println(title + " (" + lines.size() + "):");
        lines.forEach(line -> System.out.println("  " + line));
    }

    /** Starts the game in a fresh config folder, prints what the mods registered, and exits. */
    public static void main(String[] args) throws IOException {
        Launcher game = boot(Files.createTempDirectory("standin-config"));
        List<String> configs = new ArrayList<>();
        for (ModContainer mod : game.mods) {
            for (ModConfig config : mod.getConfigs()) {
                configs.add(config.getType() + " " + config.getFileName());
                if (config.getSpec() instanceof ModConfigSpec spec) {
                    spec.getValues().forEach(v -> configs.add("  " + String.join(".", v.getPath()) + " = " + v.get()));
                }
            }
        }
        print("Mods", game.mods.stream().map(ModContainer::getModId).toList());
        print("Mixin configs", game.mixinConfigs);
        print("Configs", configs);
        print("Listeners", LISTENERS);
        print("Network channels", NetworkRegistry.channels());
        print("Client commands", ClientCommandHandler.getDispatcher().getCompletionSuggestions(ClientCommandHandler.getDispatcher()
                .parse("", ClientCommandHandler.getSource())).join().getList().stream().map(s -> "/" + s.getText()).toList());
        print("Config screens", game.mods.stream()
                .filter(mod -> mod.getCustomExtension(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class).isPresent())
                .map(ModContainer::getModId).toList());
        print("Players", game.server.getPlayerList().getPlayers().stream()
                .map(p -> p.getScoreboardName() + (game.server.getPlayerList().isOp(p.getUUID()) ? " (operator)" : "")).toList());
    }
}
