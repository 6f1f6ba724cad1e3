// Stand-in for Minecraft's client: the one instance, its player and level, and the integrated server it plays on.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    private final Window window = new Window();
    private final ToastManager toastManager = new ToastManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final SoundManager soundManager = new SoundManager();
    private MinecraftServer singleplayerServer;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private final BlockModelResolver blockModelResolver = new BlockModelResolver();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public Window getWindow() {
        return window;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    /** Whether a single-player game is paused: the open screen is one that pauses the game. */
    public boolean isPaused() {
        // Computed on each call with no check for a world opened to LAN; the game also requires it
        // unpublished and updates the flag once per tick.
        return hasSingleplayerServer() && screen != null && screen.isPauseScreen();
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public BlockModelResolver getBlockModelResolver() {
        return blockModelResolver;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** Shows the screen (null for none) at the window's GUI size; the one shown before is told it was removed. */
    public void setScreen(Screen next) {
        // No title or death screen replaces null here, and the mouse is neither grabbed nor
        // released, unlike the game.
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.added();
            next.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** One frame in a level: the level pass's after-weather stage seen from the player's eyes, then the HUD's hotbar
     *  layer, drawn into the given buffers and GUI graphics. */
    public void renderFrame(float partialTick, MultiBufferSource.BufferSource buffers, GuiGraphicsExtractor gui) {
        if (level == null || player == null) {
            return;
        }
        // Fixed world up and no turn: the view ignores the player's rotation, unlike the game's
        // camera.
        Camera camera = new Camera(player.getEyePosition(), new Vec3(0, 1, 0));
        // Only this stage and the hotbar layer are posted; the game posts every stage and layer
        // each frame.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterWeather(partialTick, new PoseStack(), buffers, camera));
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(Identifier.withDefaultNamespace("hotbar"), gui, partialTick));
    }

    /** One client tick: the tick events around the ticking of the joined level. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NetworkRegistry.tickClient();
        if (screen != null) {
            screen.tick();
        }
        // The level ticks even while paused here; the game skips level ticking when paused.
        if (level != null) {
            level.tick();
        }
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
