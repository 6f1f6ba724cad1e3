/*
 * Lets a user move and resize the registered widgets and declared regions of a screen inside a
 * fixed 640×360 design space, and stores each changed rect in LayoutOverrides under the page id
 * and item key. While a screen is laid out, layout code calls register and region, which fill two
 * weak maps; items() later joins those maps with the screen's visible children into one list of
 * editable items. Mouse, key and char handlers change rects through apply and rebuild the screen
 * when a region changed, because regions only take effect on rebuild. All state is static and
 * shared, so there is one edit session at a time, and /ktlayout commands are queued by the
 * dispatcher and run from tick().
 */
package dev.dorbetro.kineticcore.internal.client.gui.layout;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.dorbetro.kineticcore.api.client.gui.overlay.KineticOverlays;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.runtime.KineticClientRuntime;
import dev.dorbetro.kineticcore.internal.client.gui.GuiInputCompat;
import dev.dorbetro.kineticcore.internal.client.gui.command.KineticCommandSuggestions;
import dev.dorbetro.kineticcore.internal.client.gui.page.PageHost;
import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;
import dev.dorbetro.kineticcore.internal.client.gui.render.VanillaGuiDraw;
import dev.dorbetro.kineticcore.internal.client.gui.screen.KineticScreen;
import dev.dorbetro.kineticcore.internal.client.gui.text.KineticText;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

/**
 * The layout editor: drag/resize widgets and regions of a screen in a design-space edit mode, alignment guides with
 * alt-to-free, arrow-key nudge (shift = 4 px) and resize, the /ktlayout command surface
 * (set/align/same/distribute/reset), marquee + multi-select, linked resize, overlap/off-margin problem markers, ctrl+Z
 * undo, and a save prompt on exit. Edits write the overrides store (design-space ints) and rebuild the screen.
 */
public final class LayoutEditor {

    /**
     * Design-space canvas size; clamp keeps every stored rect inside it, and guides, the label and
     * the command bar are all placed against these bounds.
     */
    private static final int CANVAS_W = 640;
    private static final int CANVAS_H = 360;
    /**
     * MARGIN insets the margin guide lines, the off-margin problem check and the command bar; SNAP
     * is the largest pull in pixels a guide may apply; EDGE is the width of the resize grab band
     * inside each side; MIN_SIZE is the smallest width or height clamp allows; LINK_GAP is the
     * largest gap between two regions that still links their facing edges.
     */
    private static final int MARGIN = 4, SNAP = 4, EDGE = 3, MIN_SIZE = 8, LINK_GAP = 12;
    /**
     * Bit flags that are combined with OR, so a corner grab carries two of them; bottom-right, for
     * example, is 2 | 8 = 10.
     */
    private static final int EDGE_LEFT = 1, EDGE_RIGHT = 2, EDGE_TOP = 4, EDGE_BOTTOM = 8;
    /**
     * Prefix that separates region keys from widget keys in the overrides store and the selection;
     * render strips it to show the region's label.
     */
    private static final String REGION = "region:";

    /** A registered widget: owning page, stable key, default rect, and decorative-ownership flag. */
    private record Entry(String page, String key, int[] defaults, boolean owned) {}
    /**
     * Unified editable item: rect is the widget's live rect, or the region's stored rect and
     * otherwise its default, read at the time items() builds the list.
     */
    private record Item(String key, int[] defaults, int[] rect, AbstractWidget widget) {
        boolean region() { return this.widget == null; }
    }
    /**
     * A neighbouring region whose facing edges follow a resize; start is its rect at mouse-down,
     * so each drag frame moves it from there rather than adding up frame deltas.
     */
    private record Link(String key, int edges, int[] start) {}

    /**
     * Weak keys let widgets of discarded screens drop out without an explicit unregister.
     */
    private static final Map<AbstractWidget, Entry> ENTRIES = Collections.synchronizedMap(new WeakHashMap<>());
    /** declared regions/slots: page instance -> (id -> default rect). */
    private static final Map<Object, Map<String, int[]>> REGIONS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Undo stack: each map holds, per item key, the rect it had before one gesture; push puts the
     * newest at the head, and beginUndo drops entries from the tail past 200.
     */
    private static final Deque<Map<String, int[]>> UNDO = new ArrayDeque<>();
    /**
     * Filled by snap during a drag step, cleared at the start of each step and on release, and
     * drawn by render.
     */
    private static final List<int[]> GUIDES = new ArrayList<>(); // {1 = vertical line at x / 0 = horizontal line at y, position}

    private static boolean active;
    /**
     * Primary item: the one dragged, the target of set, the model for same, and the one that gets
     * handles.
     */
    private static String selected;
    private static final LinkedHashSet<String> SELECTION = new LinkedHashSet<>();
    /**
     * Rects at mouse-down of every selected item during a group move; it stays empty for resizes
     * and outside a drag.
     */
    private static Map<String, int[]> groupStart = Map.of();
    /**
     * Mouse coordinates of the drag rectangle; the first corner is fixed at the click and the
     * second follows mouseDragged.
     */
    private static int[] marquee; // {x1,y1,x2,y2}
    /**
     * Key, time and position of the last left click, compared against the next click to spot a
     * double-click.
     */
    private static String lastClickKey;
    private static long lastClickAt;
    private static double lastClickX, lastClickY;
    /**
     * Single slot: a second /ktlayout run before the next tick replaces the first.
     */
    private static String pendingCommand;
    /**
     * -1 means no drag, 0 an interior move, and a positive value the edge bits being resized.
     */
    private static int dragEdges = -1;
    private static int arrowEdges; // last edited edges for arrow resize
    /**
     * True when the last left click grabbed an edge, which makes the arrow keys resize instead of
     * move.
     */
    private static boolean arrowsResize;
    private static double startX, startY;
    private static int[] startRect;
    private static List<Link> links = List.of();
    /**
     * Undo map being filled by remember; beginUndo replaces it and Ctrl+Z sets it to null.
     */
    private static Map<String, int[]> pendingUndo;
    /**
     * Millisecond timestamp until which the size label under the primary item is drawn highlighted
     * after a resize or scroll.
     */
    private static long sizeLabelUntil;

    // command line opened with /
    private static EditBox command;
    /**
     * Set and cleared together with command by openCommand and closeCommand, so the handlers use
     * it without a null check once command is non-null.
     */
    private static KineticCommandSuggestions.Session suggestions;
    /**
     * Set when the slash key opens the command line, so the following '/' char event does not add
     * a second slash after the preset "/".
     */
    private static boolean swallowSlash;
    /**
     * Set by the bare /ktlayout command and consumed on the next tick.
     */
    private static boolean toggleRequested;

    private LayoutEditor() {}

    /** Stable page id: the current page's class name, falling back to the screen's class. */
    public static String pageId(Screen screen) {
        // Keyed by class, so every instance of the same page class shares one set of overrides.
        return screen instanceof PageHost host && host.page() != null
                ? host.page().getClass().getName()
                : screen.getClass().getName();
    }

    /**
     * Stable per-widget key: class simple name plus a hint of its text — translatable keys preferred so the key survives
     * language switches; truncated to 48 chars; class-only fallback for textless widgets.
     */
    public static String key(AbstractWidget widget) {
        // Anonymous classes have an empty simple name, so their superclass's name is used instead.
        String prefix = widget.getClass().getSimpleName();
        if (prefix.isEmpty()) {
            prefix = widget.getClass().getSuperclass().getSimpleName();
        }
        // Literal text is trimmed: a widget of class Button with message " Done " gets key
        // "Button:Done"; a null or blank message leaves the bare class name.
        String hint = "";
        Component message = widget.getMessage();
        if (message != null) {
            if (message.getContents() instanceof TranslatableContents translatable) {
                hint = translatable.getKey();
            } else {
                hint = message.getString().trim();
            }
        }
        if (hint.length() > 48) {
            hint = hint.substring(0, 48);
        }
        return hint.isEmpty() ? prefix : prefix + ":" + hint;
    }

    /**
     * Self-registration: call from layout paths with the widget's authored design-space rect (x/y/w/h).
     * Applies a stored override as the widget's rect; widgets attached to a registered region defer their position to the
     * region's rect downstream (decorative ownership).
     */
    public static void register(Screen screen, AbstractWidget widget, String key) {
        // The rect read here is the authored one, taken before any override is applied, and
        // becomes the default that reset and right-click return to.
        String page = pageId(screen);
        int[] defaults = rect(widget);
        // A widget with a negative x or y gets no entry at all, so it never appears among the
        // editable items.
        if (defaults[0] < 0 || defaults[1] < 0) {
            return; // off-canvas placeholder: authored position not readable yet
        }
        // A widget counts as owned when its rect exactly equals a region's effective rect,
        // overrides included; owned widgets are left out of items() and their own override is not
        // applied.
        boolean owned = false;
        Map<String, int[]> regions = screen instanceof PageHost host && host.page() != null
                ? REGIONS.get(host.page()) : null;
        if (regions != null) {
            for (String label : regions.keySet()) {
                if (Arrays.equals(regionRect(page, label, regions.get(label)), defaults)) {
                    owned = true; // attached at its region's rect -> follows it
                }
            }
        }
        ENTRIES.put(widget, new Entry(page, key, defaults, owned));
        if (owned) {
            return;
        }
        // A null result means no stored override, the same way regionRect reads it.
        int[] stored = LayoutOverrides.get(page, key, defaults);
        if (stored != null) {
            setRect(widget, stored);
        }
    }

    /**
     * Declare a layout region/slot: registers its design-space rect as a baseline (applying any user override) and
     * returns the rect to use. The id is the key, so it should not be a translated string. Widgets attached later at
     * the returned rect follow it.
     */
    public static int[] region(Object page, String id, int[] defaults) {
        // The defaults are cloned so later changes to the caller's array do not move the baseline;
        // declaring the same id again replaces it, and the LinkedHashMap keeps declaration order.
        REGIONS.computeIfAbsent(page, ignored -> Collections.synchronizedMap(new LinkedHashMap<>()))
                .put(id, defaults.clone());
        // Uses the page object's class name, which matches pageId for a PageHost showing this
        // page, so register and items read the same override.
        return regionRect(page.getClass().getName(), id, defaults);
    }

    private static int[] regionRect(String page, String id, int[] defaults) {
        // Region overrides live beside widget overrides under the REGION-prefixed id; without one,
        // a copy of the defaults comes back so the caller cannot change the stored baseline.
        int[] stored = LayoutOverrides.get(page, REGION + id, defaults);
        return stored != null ? stored : defaults.clone();
    }

    public static boolean active() {
        return active;
    }

    /** Per-tick housekeeping from the client tick handler: queued /ktlayout run + the requested toggle. */
    public static void tick() {
        // Commands are queued by the dispatcher and applied here at the tick boundary.
        if (pendingCommand != null) {
            // The slot is cleared before the run, so a command queued while this one runs is kept
            // for the next tick.
            String line = pendingCommand;
            pendingCommand = null;
            runLayoutCommand(line);
        }
        if (!toggleRequested) {
            return;
        }
        toggleRequested = false;
        toggle();
    }

    /** /ktlayout command tree; each subcommand is queued and run on the next tick. */
    public static void install() {
        // Client commands are registered on each RegisterClientCommandsEvent; each executes lambda
        // only queues or sets a flag, and the work happens on the next tick().
        NeoForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event) -> {
            LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("ktlayout")
                    .executes(ctx -> {
                        // toggled on the next tick
                        toggleRequested = true;
                        return 1;
                    });
            root.then(Commands.literal("reset").executes(ctx -> queue("reset")));
            // Both coordinates accept 0 to CANVAS_W and sizes MIN_SIZE to CANVAS_W; apply's clamp
            // later pulls any value that does not fit the 360-high canvas back inside.
            IntegerArgumentType coord = IntegerArgumentType.integer(0, CANVAS_W);
            IntegerArgumentType size = IntegerArgumentType.integer(MIN_SIZE, CANVAS_W);
            // Two shapes: "set x y" keeps the current size and "set x y width height" replaces all
            // four; both are rebuilt into text and parsed again by runLayoutCommand.
            root.then(Commands.literal("set")
                    .then(Commands.argument("x", coord).then(Commands.argument("y", coord)
                            .executes(ctx -> queue("set " + ctx.getArgument("x", Integer.class)
                                    + " " + ctx.getArgument("y", Integer.class)))
                            .then(Commands.argument("width", size).then(Commands.argument("height", size)
                                    .executes(ctx -> queue("set " + ctx.getArgument("x", Integer.class)
                                            + " " + ctx.getArgument("y", Integer.class)
                                            + " " + ctx.getArgument("width", Integer.class)
                                            + " " + ctx.getArgument("height", Integer.class))))))));
            LiteralArgumentBuilder<CommandSourceStack> align = Commands.literal("align");
            // Each literal's lambda captures its own loop value, so every direction queues its own
            // text.
            for (String direction : new String[]{"left", "right", "top", "bottom", "centerx", "centery"}) {
                align.then(Commands.literal(direction).executes(ctx -> queue("align " + direction)));
            }
            root.then(align);
            LiteralArgumentBuilder<CommandSourceStack> same = Commands.literal("same");
            for (String part : new String[]{"width", "height", "size"}) {
                same.then(Commands.literal(part).executes(ctx -> queue("same " + part)));
            }
            root.then(same);
            LiteralArgumentBuilder<CommandSourceStack> distribute = Commands.literal("distribute");
            for (String axis : new String[]{"horizontal", "vertical"}) {
                distribute.then(Commands.literal(axis).executes(ctx -> queue("distribute " + axis)));
            }
            root.then(distribute);
            event.getDispatcher().register(root);
        });
    }

    private static int queue(String line) {
        // Returning 1 reports success to Brigadier; the queued line waits for tick().
        pendingCommand = line;
        return 1;
    }

    // ---- lifecycle ----

    /** Enter/exit edit mode; exiting with unsaved changes asks whether to save them. */
    public static void toggle() {
        if (!active) {
            // Entering starts with an empty selection and undo history; the stale count is shown
            // in the same toast when it is positive.
            active = true;
            clearSelection();
            UNDO.clear();
            int stale = LayoutOverrides.takeStaleCount();
            KineticOverlays.toast("kineticcore_layout_editor",
                    stale > 0
                    ? Component.empty().append(tr("enabled")).append(" ").append(tr("stale", stale))
                    : tr("enabled"));
            return;
        }
        // Nothing unsaved, so exit happens at once without asking.
        if (!LayoutOverrides.dirty()) {
            finish(tr("closed"));
            return;
        }
        // If saving throws, only a toast appears and finish is skipped, so the editor stays active
        // and the changes stay unsaved.
        Runnable keep = () -> {
            try {
                LayoutOverrides.save();
                finish(tr("saved"));
            } catch (IOException failure) {
                KineticOverlays.toast("kineticcore_layout_editor", tr("save_failed", failure.getMessage()));
            }
        };
        Runnable revert = () -> {
            LayoutOverrides.discard();
            finish(tr("discarded"));
        };
        Screen current = Minecraft.getInstance().screen;
        // The problem count on the current screen is added to the prompt so the user sees it
        // before choosing to keep the changes.
        int problems = current == null ? 0 : problems(current).size();
        Component message = problems > 0
                ? Component.empty().append(tr("save_message")).append(" ").append(tr("save_problems", problems))
                : tr("save_message");
        // When the overlay dialog cannot be shown, a vanilla ConfirmScreen is used; its callback
        // restores the previous screen before running keep or revert, so finish rebuilds that
        // screen and not the dialog.
        if (!KineticOverlays.openCurrentDialog(tr("save_title"), message, tr("yes"), tr("no"), keep, revert)) {
            Minecraft minecraft = Minecraft.getInstance();
            Screen previous = minecraft.screen;
            minecraft.setScreen(new ConfirmScreen(accepted -> {
                minecraft.setScreen(previous);
                (accepted ? keep : revert).run();
            }, tr("save_title"), message, tr("yes"), tr("no")));
        }
    }

    private static void finish(Component toastMessage) {
        // Clears all drag state and history, then rebuilds so regions show the saved or discarded
        // values.
        active = false;
        clearSelection();
        dragEdges = -1;
        GUIDES.clear();
        UNDO.clear();
        KineticOverlays.toast("kineticcore_layout_editor", toastMessage);
        rebuild(Minecraft.getInstance().screen);
    }

    private static void rebuild(Screen screen) {
        // Only KineticScreen instances can rebuild; for any other screen, region edits stay in the
        // store until that screen is laid out again.
        if (screen instanceof KineticScreen kinetic) {
            kinetic.rebuildUi();
        }
    }

    private static Component tr(String key, Object... args) {
        // Every editor message key shares this prefix, so callers pass only the last segment, such
        // as "enabled".
        return KineticText.translatable("gui.kineticcore.layout_editor." + key, args);
    }

    // ---- item model ----

    private static int[] rect(AbstractWidget widget) {
        return new int[]{widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight()};
    }

    private static void setRect(AbstractWidget widget, int[] rect) {
        widget.setX(rect[0]);
        widget.setY(rect[1]);
        widget.setWidth(rect[2]);
        widget.setHeight(rect[3]);
    }

    /**
     * Regions come first in declaration order and widgets after them in child order; itemAt and
     * problems depend on this order.
     */
    private static List<Item> items(Screen screen) {
        String page = pageId(screen);
        List<Item> result = new ArrayList<>();
        Map<String, int[]> regions = screen instanceof PageHost host && host.page() != null
                ? REGIONS.get(host.page()) : null;
        if (regions != null) {
            // Iterating a synchronized map needs its lock held, or a concurrent region() call
            // could break the iteration.
            synchronized (regions) {
                for (Map.Entry<String, int[]> entry : regions.entrySet()) {
                    result.add(new Item(REGION + entry.getKey(), entry.getValue(),
                            regionRect(page, entry.getKey(), entry.getValue()), null));
                }
            }
        }
        for (GuiEventListener child : screen.children()) {
            // Left out: invisible widgets, unregistered ones, owned ones, and ones registered
            // under another page id.
            if (child instanceof AbstractWidget widget && widget.visible) {
                Entry entry = ENTRIES.get(widget);
                if (entry != null && !entry.owned() && entry.page().equals(page)) {
                    result.add(new Item(entry.key(), entry.defaults(), rect(widget), widget));
                }
            }
        }
        return result;
    }

    /**
     * Builds a fresh item list on every call and returns the first item with a matching key, or
     * null when the key is null or no longer on the screen.
     */
    private static Item item(Screen screen, String key) {
        if (key == null) {
            return null;
        }
        for (Item item : items(screen)) {
            if (item.key().equals(key)) {
                return item;
            }
        }
        return null;
    }

    private static boolean inside(int[] rect, double x, double y) {
        // Half-open bounds: for rect {10,10,20,20}, x = 29 is inside and x = 30 is not.
        return x >= rect[0] && x < rect[0] + rect[2] && y >= rect[1] && y < rect[1] + rect[3];
    }

    /** A region's edge grab zone first, then the topmost widget under the point, then the smallest region
        containing it. */
    private static Item itemAt(Screen screen, double x, double y) {
        // A region's edge band wins first, so a region border under widgets can still be grabbed
        // for resize.
        List<Item> items = items(screen);
        for (Item item : items) {
            if (item.region() && inside(item.rect(), x, y) && edgesAt(item.rect(), x, y) != 0) {
                return item;
            }
        }
        // Widgets are scanned back to front, so the last child, the one drawn on top, wins.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (!item.region() && inside(item.rect(), x, y)) {
                return item;
            }
        }
        // Among regions containing the point, the smallest area wins, which picks a nested slot
        // over its parent; on equal areas the first declared stays, because the test is strict.
        Item smallest = null;
        for (Item item : items) {
            if (item.region() && inside(item.rect(), x, y)
                    && (smallest == null
                    || item.rect()[2] * item.rect()[3] < smallest.rect()[2] * smallest.rect()[3])) {
                smallest = item;
            }
        }
        return smallest;
    }

    /**
     * Each side has a 3 px band inside the rect: with x = 100 and width = 50, left applies for x <
     * 103 and right for x ≥ 147; a rect narrower than 6 px can report both.
     */
    private static int edgesAt(int[] rect, double x, double y) {
        int edges = 0;
        if (x < rect[0] + EDGE) {
            edges |= EDGE_LEFT;
        }
        if (x >= rect[0] + rect[2] - EDGE) {
            edges |= EDGE_RIGHT;
        }
        if (y < rect[1] + EDGE) {
            edges |= EDGE_TOP;
        }
        if (y >= rect[1] + rect[3] - EDGE) {
            edges |= EDGE_BOTTOM;
        }
        return edges;
    }

    /** Clamp+store a proposed rect for an item. Widgets move live; regions only change on rebuild, so this
        returns true when the caller must rebuild. */
    private static boolean apply(Screen screen, Item item, int[] proposed) {
        // The clamped rect is what gets stored, so overrides never leave the canvas; a region's
        // stored rect is only read back when the screen rebuilds.
        int[] rect = clamp(proposed);
        LayoutOverrides.put(pageId(screen), item.key(), rect, item.defaults());
        if (item.region()) {
            return true;
        }
        setRect(item.widget(), rect);
        return false;
    }

    /** apply + rebuild for a single edit. */
    private static void commit(Screen screen, Item item, int[] proposed) {
        if (apply(screen, item, proposed)) {
            rebuild(screen);
        }
    }

    /**
     * Size is clamped first, then position against the clamped size: {630,10,20,20} stays 20 wide
     * and moves to x = 620, and a negative width from an edge drag becomes MIN_SIZE.
     */
    private static int[] clamp(int[] rect) {
        int w = Math.max(MIN_SIZE, Math.min(CANVAS_W, rect[2]));
        int h = Math.max(MIN_SIZE, Math.min(CANVAS_H, rect[3]));
        int x = Math.max(0, Math.min(CANVAS_W - w, rect[0]));
        int y = Math.max(0, Math.min(CANVAS_H - h, rect[1]));
        return new int[]{x, y, w, h};
    }

    /**
     * A new entry is pushed even if the gesture ends up changing nothing; Ctrl+Z skips such
     * entries.
     */
    private static void beginUndo() {
        pendingUndo = new LinkedHashMap<>();
        UNDO.push(pendingUndo);
        while (UNDO.size() > 200) {
            UNDO.removeLast();
        }
    }

    /**
     * putIfAbsent keeps the rect from before the gesture, so later drag frames cannot overwrite
     * it; with no open entry, one is started.
     */
    private static void remember(Item item) {
        if (pendingUndo == null) {
            beginUndo();
        }
        pendingUndo.putIfAbsent(item.key(), item.rect().clone());
    }

    // ---- snapping ----

    /**
     * Alignment lines: canvas margins and center plus every other item's start/center/end on the given axis and the
     * lines one margin away from its edges.
     */
    private static List<Integer> lines(Screen screen, boolean vertical, List<String> skip) {
        // Starts with the two margin lines and the canvas center on the axis.
        List<Integer> lines = new ArrayList<>(List.of(MARGIN, vertical ? CANVAS_W - MARGIN : CANVAS_H - MARGIN,
                (vertical ? CANVAS_W : CANVAS_H) / 2));
        for (Item other : items(screen)) {
            if (skip.contains(other.key())) {
                continue;
            }
            // For an item at x = 100 with width 40 on the vertical axis, this adds 100, 140, 120,
            // 96 and 144.
            int along = vertical ? other.rect()[0] : other.rect()[1];
            int extent = vertical ? other.rect()[2] : other.rect()[3];
            lines.add(along);
            lines.add(along + extent);
            lines.add(along + extent / 2);
            // lines one margin outside the neighbour's edges
            lines.add(along - MARGIN);
            lines.add(along + extent + MARGIN);
        }
        return lines;
    }

    /**
     * Every candidate is tried against every line and the nearest pair wins, and on ties the first
     * one found; starting at SNAP + 1 means only distances up to SNAP qualify. For a left edge at
     * 97 and a line at 100, it returns +3 and adds a guide at 100; with nothing within 4 px it
     * returns 0 and adds no guide.
     */
    private static int snap(List<Integer> lines, int[] positions, boolean vertical) {
        int bestDistance = SNAP + 1, offset = 0, guide = 0;
        for (int position : positions) {
            for (int line : lines) {
                int distance = Math.abs(line - position);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    offset = line - position;
                    guide = line;
                }
            }
        }
        if (bestDistance > SNAP) {
            return 0;
        }
        GUIDES.add(new int[]{vertical ? 1 : 0, guide});
        return offset;
    }

    // ---- linked resize ----

    private static List<Link> linksFor(Screen screen, Item dragged, int edges) {
        // Another region links when it lies fully beyond the dragged edge, no more than LINK_GAP
        // away and overlapping on the other axis: a right edge at 200 and a neighbour's left edge
        // at 208 with shared rows gives gap 8, so the neighbour's left edge follows and the gap
        // stays.
        if (!dragged.region() || edges == 0 || KineticClientRuntime.controlModifierDown()) {
            return List.of(); // only regions link to neighbouring regions; ctrl resizes alone
        }
        int[] rect = dragged.rect();
        List<Link> result = new ArrayList<>();
        for (Item other : items(screen)) {
            if (!other.region() || other.key().equals(dragged.key())) {
                continue;
            }
            int[] o = other.rect();
            boolean verticalOverlap = o[1] < rect[1] + rect[3] && rect[1] < o[1] + o[3];
            boolean horizontalOverlap = o[0] < rect[0] + rect[2] && rect[0] < o[0] + o[2];
            int linked = 0;
            if ((edges & EDGE_RIGHT) != 0 && verticalOverlap
                    && o[0] >= rect[0] + rect[2] && o[0] - (rect[0] + rect[2]) <= LINK_GAP) {
                linked |= EDGE_LEFT; // other's left edge follows the shared edge
            }
            if ((edges & EDGE_LEFT) != 0 && verticalOverlap
                    && o[0] + o[2] <= rect[0] && rect[0] - (o[0] + o[2]) <= LINK_GAP) {
                linked |= EDGE_RIGHT;
            }
            if ((edges & EDGE_BOTTOM) != 0 && horizontalOverlap
                    && o[1] >= rect[1] + rect[3] && o[1] - (rect[1] + rect[3]) <= LINK_GAP) {
                linked |= EDGE_TOP;
            }
            if ((edges & EDGE_TOP) != 0 && horizontalOverlap
                    && o[1] + o[3] <= rect[1] && rect[1] - (o[1] + o[3]) <= LINK_GAP) {
                linked |= EDGE_BOTTOM;
            }
            if (linked != 0) {
                result.add(new Link(other.key(), linked, o.clone()));
            }
        }
        return result;
    }

    /**
     * A left or top move shifts the position and shrinks the size by the same amount so the far
     * edge stays put: {100,50,80,40} with LEFT and dx = 10 becomes {110,50,70,40}.
     */
    private static int[] moveEdges(int[] start, int edges, int dx, int dy) {
        int[] r = start.clone();
        if ((edges & EDGE_LEFT) != 0) {
            r[0] += dx;
            r[2] -= dx;
        }
        if ((edges & EDGE_RIGHT) != 0) {
            r[2] += dx;
        }
        if ((edges & EDGE_TOP) != 0) {
            r[1] += dy;
            r[3] -= dy;
        }
        if ((edges & EDGE_BOTTOM) != 0) {
            r[3] += dy;
        }
        return r;
    }

    /**
     * The item and every linked neighbour get the same dx/dy from their own start rects;
     * neighbours are added to the current undo entry the first time they move, and ones gone from
     * the screen are skipped.
     */
    private static boolean resize(Screen screen, Item item, int[] start, int edges, int dx, int dy,
                                  List<Link> linked) {
        boolean rebuild = apply(screen, item, moveEdges(start, edges, dx, dy));
        for (Link link : linked) {
            Item other = item(screen, link.key());
            if (other == null) {
                continue;
            }
            remember(other);
            rebuild |= apply(screen, other, moveEdges(link.start(), link.edges(), dx, dy));
        }
        return rebuild;
    }

    // ---- input routing ----

    /** Consume-everything while editing (never passes clicks to the live UI). */
    public static boolean mouseClicked(Screen screen, double mouseX, double mouseY, int button) {
        // The suggestion popup gets clicks first, even outside edit mode, because the slash key
        // can open the command line while the editor is off.
        if (command != null && suggestions.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (!active) {
            return false;
        }
        Item item = itemAt(screen, mouseX, mouseY);
        if (button == 1) { // right: reset to default
            if (item != null) {
                // Right-clicking a member of a multi-selection resets the whole selection;
                // otherwise only the clicked item; either way it is one undo step.
                List<Item> targets = SELECTION.contains(item.key()) && SELECTION.size() > 1
                        ? selectedItems(screen) : List.of(item);
                beginUndo();
                boolean rebuild = false;
                for (Item target : targets) {
                    remember(target);
                    rebuild |= apply(screen, target, target.defaults());
                }
                if (rebuild) {
                    rebuild(screen);
                }
            }
            return true;
        }
        // Middle and other buttons are swallowed so they never reach the live widgets.
        if (button != 0) {
            return true;
        }
        // Cleared first so an empty-canvas click or a shift-click cannot continue an old drag.
        dragEdges = -1;
        boolean toggle = KineticClientRuntime.shiftModifierDown();
        if (item == null) { // empty canvas: marquee (shift extends)
            lastClickKey = null;
            if (!toggle) {
                clearSelection();
            }
            // Shift keeps the existing selection so the marquee adds to it on release.
            marquee = new int[]{(int) mouseX, (int) mouseY, (int) mouseX, (int) mouseY};
            return true;
        }
        if (toggle) { // shift-click: toggle membership
            // Shift-click only toggles membership and starts no drag; when the primary is removed,
            // the first remaining key in insertion order becomes primary.
            if (!SELECTION.remove(item.key())) {
                SELECTION.add(item.key());
                selected = item.key();
            } else if (item.key().equals(selected)) {
                selected = SELECTION.isEmpty() ? null : SELECTION.iterator().next();
            }
            return true;
        }
        long now = System.currentTimeMillis();
        // A double-click needs the same item within 350 ms and within 3 px on each axis of the
        // previous click.
        if (item.key().equals(lastClickKey) && now - lastClickAt < 350L
                && Math.abs(mouseX - lastClickX) <= 3 && Math.abs(mouseY - lastClickY) <= 3) {
            lastClickKey = null; // double-click: exact rect entry on the command line
            int[] r = item.rect();
            openCommand();
            // The line is prefilled with the current rect so Enter runs a set on the primary item.
            command.setValue("/ktlayout set " + r[0] + " " + r[1] + " " + r[2] + " " + r[3]);
            return true;
        }
        lastClickKey = item.key();
        lastClickAt = now;
        lastClickX = mouseX;
        lastClickY = mouseY;
        // Clicking an item that is already selected keeps the selection, so a group can be dragged
        // by any member.
        if (!SELECTION.contains(item.key())) {
            SELECTION.clear();
            SELECTION.add(item.key());
        }
        selected = item.key();
        beginUndo();
        remember(item);
        // 0 for an interior grab, which moves; edge bits start a resize; arrowEdges keeps the last
        // edge grab for arrow-key resizing.
        dragEdges = edgesAt(item.rect(), mouseX, mouseY);
        arrowsResize = dragEdges > 0;
        if (dragEdges > 0) {
            arrowEdges = dragEdges;
        }
        links = linksFor(screen, item, dragEdges);
        groupStart = new LinkedHashMap<>();
        // selectedItems lists the primary first, so the clicked item is itself part of groupStart.
        if (dragEdges == 0) { // group move: whole selection travels together
            for (Item member : selectedItems(screen)) {
                remember(member);
                groupStart.put(member.key(), member.rect().clone());
            }
        }
        startX = mouseX;
        startY = mouseY;
        startRect = item.rect().clone();
        return true;
    }

    public static boolean mouseDragged(Screen screen, double mouseX, double mouseY, int button) {
        if (!active) {
            return false;
        }
        // An open marquee takes every drag and only moves its second corner.
        if (marquee != null) {
            marquee[2] = (int) mouseX;
            marquee[3] = (int) mouseY;
            return true;
        }
        Item item = item(screen, selected);
        // No drag continues when the primary is gone, after release (-1) or for buttons other than
        // left.
        if (item == null || dragEdges < 0 || button != 0) {
            return true;
        }
        // The delta is always measured from the mouse-down point, so each frame recomputes from
        // start rects and rounding never piles up.
        int dx = (int) Math.round(mouseX - startX), dy = (int) Math.round(mouseY - startY);
        if (Math.abs(dx) > 2 || Math.abs(dy) > 2) {
            lastClickKey = null; // moved = not a double-click
        }
        // Guides are rebuilt each frame so only the snaps of the current position are drawn.
        GUIDES.clear();
        boolean free = KineticClientRuntime.altModifierDown();
        boolean rebuild;
        // Snap skip-list: the dragged item, linked items, AND every group member — the group's own (possibly
        // misaligned) edges must not pull one another into self-snapping.
        List<String> skip = new ArrayList<>(List.of(item.key()));
        for (Link link : links) {
            skip.add(link.key());
        }
        skip.addAll(groupStart.keySet());
        if (dragEdges == 0) { // move, with group translation
            int[] rect = startRect.clone();
            rect[0] += dx;
            rect[1] += dy;
            if (!free) {
                // Snaps the left edge, right edge or center, whichever is nearest a line: x = 97
                // with width 40 tries 97, 137 and 117; a line at 100 pulls it +3.
                rect[0] += snap(lines(screen, true, skip), new int[]{rect[0], rect[0] + rect[2],
                        rect[0] + rect[2] / 2}, true);
                rect[1] += snap(lines(screen, false, skip), new int[]{rect[1], rect[1] + rect[3],
                        rect[1] + rect[3] / 2}, false);
            }
            // The group moves by the snapped delta of the dragged item, so every member keeps its
            // offset from it.
            int moveX = rect[0] - startRect[0], moveY = rect[1] - startRect[1];
            rebuild = false;
            for (Map.Entry<String, int[]> member : groupStart.entrySet()) {
                Item other = item(screen, member.getKey());
                if (other == null) {
                    continue;
                }
                int[] r = member.getValue().clone();
                r[0] += moveX;
                r[1] += moveY;
                rebuild |= apply(screen, other, r);
            }
            // Covers a primary that was missing from selectedItems at mouse-down, which leaves it
            // outside groupStart.
            if (!groupStart.containsKey(item.key())) { // the dragged item moves even when outside the group
                rebuild |= apply(screen, item, rect);
            }
        } else { // resize edges + linked edges
            if (!free) {
                // Only the moving edge is snapped; the offset is added to dx or dy so moveEdges
                // lands that edge on the line, and a corner snaps on both axes.
                int[] proposed = moveEdges(startRect, dragEdges, dx, dy);
                if ((dragEdges & (EDGE_LEFT | EDGE_RIGHT)) != 0) {
                    int edge = (dragEdges & EDGE_LEFT) != 0 ? proposed[0] : proposed[0] + proposed[2];
                    dx += snap(lines(screen, true, skip), new int[]{edge}, true);
                }
                if ((dragEdges & (EDGE_TOP | EDGE_BOTTOM)) != 0) {
                    int edge = (dragEdges & EDGE_TOP) != 0 ? proposed[1] : proposed[1] + proposed[3];
                    dy += snap(lines(screen, false, skip), new int[]{edge}, false);
                }
            }
            rebuild = resize(screen, item, startRect, dragEdges, dx, dy, links);
            // Keeps the size label highlighted for 1.5 s after the last resize step.
            sizeLabelUntil = System.currentTimeMillis() + 1500L;
        }
        if (rebuild) {
            rebuild(screen);
        }
        return true;
    }

    /**
     * No screen parameter is passed, so the current screen is read for the marquee test.
     */
    public static boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (!active) {
            return false;
        }
        if (marquee != null) {
            Screen screen = Minecraft.getInstance().screen;
            int x1 = Math.min(marquee[0], marquee[2]), x2 = Math.max(marquee[0], marquee[2]);
            int y1 = Math.min(marquee[1], marquee[3]), y2 = Math.max(marquee[1], marquee[3]);
            marquee = null;
            // Marquees of 2 px or less on either side select nothing, so a plain click on empty
            // canvas only clears the selection.
            if (screen != null && x2 - x1 > 2 && y2 - y1 > 2) {
                for (Item candidate : items(screen)) {
                    int[] r = candidate.rect();
                    // Only items lying fully inside the marquee are added, regions included; the
                    // first one becomes primary when none exists.
                    if (r[0] >= x1 && r[1] >= y1 && r[0] + r[2] <= x2 && r[1] + r[3] <= y2) {
                        SELECTION.add(candidate.key());
                        if (selected == null) {
                            selected = candidate.key();
                        }
                    }
                }
            }
        }
        // Ends any drag or resize; the undo entry stays open until the next gesture starts a new
        // one.
        dragEdges = -1;
        links = List.of();
        groupStart = Map.of();
        GUIDES.clear();
        return true;
    }

    /**
     * The suggestion popup gets scrolling first, as with clicks, even outside edit mode.
     */
    public static boolean mouseScrolled(Screen screen, double mouseX, double mouseY, double vertical) {
        if (command != null && suggestions.mouseScrolled(vertical)) {
            return true;
        }
        if (!active) {
            return false;
        }
        Item item = itemAt(screen, mouseX, mouseY);
        if (item == null) {
            return true;
        }
        // Scrolling over an item selects only it and scales it by 5% per notch about its center,
        // as one undo step.
        selectOnly(item.key());
        beginUndo();
        remember(item);
        int[] r = item.rect();
        double factor = vertical > 0 ? 1.05 : 1 / 1.05;
        int w = Math.max(MIN_SIZE, (int) Math.round(r[2] * factor));
        int h = Math.max(MIN_SIZE, (int) Math.round(r[3] * factor));
        // Only the width gets a one-pixel nudge when rounding leaves it unchanged: width 10
        // scrolled down gives round(9.52) = 10, so it becomes 9; height can stay still, and clamp
        // keeps both at least MIN_SIZE.
        if (w == r[2]) {
            w += vertical > 0 ? 1 : -1;
        }
        // Centered growth: width 100 → 105 moves x by -(5 / 2) = -2 with integer division.
        commit(screen, item, new int[]{r[0] - (w - r[2]) / 2, r[1] - (h - r[3]) / 2, w, h});
        sizeLabelUntil = System.currentTimeMillis() + 1500L;
        return true;
    }

    /**
     * An EditBox counts when focused; any other focused widget counts only if its class name
     * contains "Edit" or "Text", so typing '/' in such a field is not taken over.
     */
    private static boolean textInputFocused(Screen screen) {
        GuiEventListener focused = screen.getFocused();
        if (focused instanceof EditBox edit) {
            return edit.isFocused();
        }
        return focused instanceof AbstractWidget widget && widget.isFocused()
                && (widget.getClass().getName().contains("Edit") || widget.getClass().getName().contains("Text"));
    }

    public static boolean keyPressed(Screen screen, int key, int modifiers) {
        // While the command line is open it takes every key, even outside edit mode; suggestions
        // get first pick, then the EditBox.
        if (command != null) {
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                closeCommand();
            } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                runCommand();
            } else if (!suggestions.keyPressed(key, 0, modifiers)) {
                GuiInputCompat.keyPressed(command, key, 0, modifiers);
            }
            return true; // always eat: command keys never reach the live UI
        }
        // The slash key opens the command line whether or not edit mode is on, unless a text field
        // has focus.
        if (key == GLFW.GLFW_KEY_SLASH && !textInputFocused(screen)) {
            openCommand();
            swallowSlash = true; // the / char event follows this keypress
            return true;
        }
        if (!active) {
            return false;
        }
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
        boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        if (ctrl && key == GLFW.GLFW_KEY_Z) {
            Map<String, int[]> undo;
            // Pops the newest entries and restores only rects that differ; an entry that changes
            // nothing is dropped and the next one is tried, so one press always shows a visible
            // step when any remains.
            while ((undo = UNDO.poll()) != null) { // skip no-op entries: one press = one visible step
                boolean changed = false, rebuild = false;
                for (Map.Entry<String, int[]> entry : undo.entrySet()) {
                    Item item = item(screen, entry.getKey());
                    if (item != null && !Arrays.equals(item.rect(), entry.getValue())) {
                        changed = true;
                        rebuild |= apply(screen, item, entry.getValue());
                    }
                }
                if (rebuild) {
                    rebuild(screen);
                }
                if (changed) {
                    break;
                }
            }
            // A new gesture then starts a new undo map instead of adding to one that was just
            // popped.
            pendingUndo = null;
            return true;
        }
        // Escape clears the selection while something is selected; with nothing selected, it falls
        // through.
        if (key == GLFW.GLFW_KEY_ESCAPE && selected != null) {
            clearSelection();
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_A) { // select-all: widgets only, regions stay explicit picks
            clearSelection();
            for (Item item : items(screen)) {
                if (!item.region()) {
                    SELECTION.add(item.key());
                    if (selected == null) {
                        selected = item.key();
                    }
                }
            }
            return true;
        }
        Item item = item(screen, selected);
        if (item == null) {
            // With no primary item, Escape is passed on so the screen can handle it, and every
            // other key is swallowed.
            return key != GLFW.GLFW_KEY_ESCAPE;
        }
        int step = shift ? 4 : 1;
        int dx = 0, dy = 0;
        if (key == GLFW.GLFW_KEY_LEFT) {
            dx = -step;
        } else if (key == GLFW.GLFW_KEY_RIGHT) {
            dx = step;
        } else if (key == GLFW.GLFW_KEY_UP) {
            dy = -step;
        } else if (key == GLFW.GLFW_KEY_DOWN) {
            dy = step;
        } else {
            return true; // other keys are eaten, not passed to the live UI
        }
        beginUndo();
        remember(item);
        if (arrowsResize) {
            // Resizing uses the last grabbed edges, and right/bottom on an axis that had none:
            // after a left-edge grab, the right arrow moves the left edge by +1, which shrinks the
            // width.
            int edges = (arrowEdges & (EDGE_LEFT | EDGE_RIGHT)) == 0 ? EDGE_RIGHT : (arrowEdges & (EDGE_LEFT | EDGE_RIGHT));
            edges |= (arrowEdges & (EDGE_TOP | EDGE_BOTTOM)) == 0 ? EDGE_BOTTOM : (arrowEdges & (EDGE_TOP | EDGE_BOTTOM));
            // Only the edge on the pressed arrow's axis moves; links are worked out again from the
            // current rect on every press.
            int usedX = dx != 0 ? (edges & (EDGE_LEFT | EDGE_RIGHT)) : 0;
            int usedY = dy != 0 ? (edges & (EDGE_TOP | EDGE_BOTTOM)) : 0;
            if (resize(screen, item, item.rect(), usedX | usedY, dx, dy,
                    linksFor(screen, item, usedX | usedY))) {
                rebuild(screen);
            }
            sizeLabelUntil = System.currentTimeMillis() + 1500L;
        } else {
            // Moving nudges the whole selection, each member remembered once in the same undo
            // entry.
            boolean rebuild = false;
            for (Item member : selectedItems(screen)) {
                remember(member);
                int[] r = member.rect().clone();
                r[0] += dx;
                r[1] += dy;
                rebuild |= apply(screen, member, r);
            }
            if (rebuild) {
                rebuild(screen);
            }
        }
        return true;
    }

    public static boolean charTyped(char typed) {
        // A slash char right after the slash key is dropped; the flag is cleared on any char so
        // only that one is swallowed.
        if (swallowSlash && typed == '/') {
            swallowSlash = false;
            return true;
        }
        swallowSlash = false;
        if (command == null) {
            // Without a command line, chars are swallowed only in edit mode and otherwise passed
            // on.
            return active; // edit mode swallows stray chars instead of leaking them
        }
        GuiInputCompat.charTyped(command, typed, 0);
        return true;
    }

    public static boolean commandLineOpen() {
        return command != null;
    }

    private static void openCommand() {
        // Placed over the bottom bar that render draws from CANVAS_H - 18 to CANVAS_H - MARGIN;
        // any command line that is already open is replaced.
        command = new EditBox(Minecraft.getInstance().font, MARGIN + 3, CANVAS_H - 16, CANVAS_W - 14, 12,
                Component.empty());
        command.setMaxLength(256);
        command.setBordered(false);
        command.setValue("/");
        command.setFocused(true);
        suggestions = KineticCommandSuggestions.create(command, CANVAS_W, CANVAS_H,
                KineticCommandSuggestions.Options.fieldAligned(false, false, 10, 0xD0000000));
        suggestions.setAllowSuggestions(true);
        // Every edit refreshes the suggestion list, and one update runs now so it fits the preset
        // "/".
        command.setResponder(value -> suggestions.update());
        suggestions.update();
    }

    private static void closeCommand() {
        command = null;
        suggestions = null;
    }

    /** /ktlayout commands; everything else is sent as a command through the player's connection. */
    private static void runCommand() {
        // The line is closed before running, so a toggle or rebuild does not happen with the line
        // still open.
        String line = command.getValue().trim();
        closeCommand();
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        if (line.isEmpty()) {
            return;
        }
        String lower = line.toLowerCase(Locale.ROOT);
        // Typing any of the three aliases toggles edit mode right away instead of going through
        // the tick queue.
        if (lower.equals("ktlayout") || lower.equals("kt layout") || lower.equals("layout")) {
            toggle();
            return;
        }
        if (lower.startsWith("ktlayout ")) {
            // The prefix test ignores case; runLayoutCommand lowercases the rest itself.
            runLayoutCommand(line.substring("ktlayout ".length()).trim());
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            // Any other command goes to the server through the player's connection; with no
            // player, only an error toast appears.
            player.connection.sendCommand(line);
        } else {
            KineticOverlays.toast("kineticcore_layout_editor", tr("unknown_command", line));
        }
    }

    // ---- selection + commands ----

    private static void clearSelection() {
        // Also drops an open marquee, so clearing during a drag leaves no rectangle behind.
        selected = null;
        SELECTION.clear();
        marquee = null;
    }

    private static void selectOnly(String key) {
        SELECTION.clear();
        SELECTION.add(key);
        selected = key;
    }

    /**
     * The primary comes first and the others follow in selection order; keys no longer on the
     * screen are skipped, and set and same depend on this first place.
     */
    private static List<Item> selectedItems(Screen screen) {
        List<Item> result = new ArrayList<>();
        Item primary = item(screen, selected);
        if (primary != null) {
            result.add(primary);
        }
        for (String key : SELECTION) {
            if (!key.equals(selected)) {
                Item other = item(screen, key);
                if (other != null) {
                    result.add(other);
                }
            }
        }
        return result;
    }

    private static void runLayoutCommand(String line) {
        // Lowercased before the switch, so subcommands and their arguments ignore case; an empty
        // line toggles edit mode.
        String[] parts = line.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (parts.length == 0 || parts[0].isEmpty()) {
            toggle();
            return;
        }
        Screen screen = Minecraft.getInstance().screen;
        // All subcommands need edit mode and a KineticScreen, since region changes only show after
        // a rebuild.
        if (!active || !(screen instanceof KineticScreen)) {
            KineticOverlays.toast("kineticcore_layout_editor", tr("needs_edit_mode"));
            return;
        }
        List<Item> targets = selectedItems(screen);
        // Changes are gathered first and applied after the switch as one undo entry; clamp can
        // still alter the requested values.
        Map<String, int[]> changes = new LinkedHashMap<>();
        switch (parts[0]) {
            case "reset":
                // Reset covers every item on the screen, regions included, not just the selection.
                for (Item item : items(screen)) {
                    changes.put(item.key(), item.defaults().clone());
                }
            break;
            case "set":
                if (targets.isEmpty()) {
                    KineticOverlays.toast("kineticcore_layout_editor", tr("needs_selection"));
                    return;
                }
                // Arguments overwrite the primary rect in order and extra ones are ignored: "set
                // 10 20" keeps the current width and height.
                int[] r = targets.get(0).rect().clone();
                try {
                    for (int i = 1; i < parts.length && i <= 4; i++) {
                        r[i - 1] = Integer.parseInt(parts[i]);
                    }
                } catch (NumberFormatException failure) {
                    KineticOverlays.toast("kineticcore_layout_editor", tr("unknown_command", "ktlayout " + line));
                    return;
                }
                changes.put(targets.get(0).key(), r);
            break;
            case "align":
                if (targets.isEmpty() || parts.length < 2) {
                    KineticOverlays.toast("kineticcore_layout_editor", tr("needs_selection"));
                    return;
                }
                int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE,
                        bottom = Integer.MIN_VALUE;
                // A single item aligns to the margin box: centerx with left 4 and right 636 puts a
                // 100-wide item at x = 320 - 50 = 270.
                if (targets.size() == 1) { // single: align to the MARGIN rect
                    left = MARGIN;
                    top = MARGIN;
                    right = CANVAS_W - MARGIN;
                    bottom = CANVAS_H - MARGIN;
                } else {
                    // Several items align to their common bounding box.
                    for (Item item : targets) {
                        r = item.rect();
                        left = Math.min(left, r[0]);
                        top = Math.min(top, r[1]);
                        right = Math.max(right, r[0] + r[2]);
                        bottom = Math.max(bottom, r[1] + r[3]);
                    }
                }
                for (Item item : targets) {
                    r = item.rect().clone();
                    switch (parts[1]) {
                        case "left" -> r[0] = left;
                        case "right" -> r[0] = right - r[2];
                        case "top" -> r[1] = top;
                        case "bottom" -> r[1] = bottom - r[3];
                        case "centerx" -> r[0] = (left + right) / 2 - r[2] / 2;
                        case "centery" -> r[1] = (top + bottom) / 2 - r[3] / 2;
                        // An unknown direction leaves the rect as it is, though it is still
                        // recorded as a change.
                        default -> {
                        }
                    }
                    changes.put(item.key(), r);
                }
            break;
            case "same":
                if (targets.size() < 2 || parts.length < 2) {
                    KineticOverlays.toast("kineticcore_layout_editor", tr("needs_two"));
                    return;
                }
                // The first target (the primary) is the model; "width" copies only width, "height"
                // only height, and any other word copies both.
                int[] model = targets.get(0).rect();
                for (Item item : targets.subList(1, targets.size())) {
                    r = item.rect().clone();
                    if (!parts[1].equals("height")) {
                        r[2] = model[2];
                    }
                    if (!parts[1].equals("width")) {
                        r[3] = model[3];
                    }
                    changes.put(item.key(), r);
                }
            break;
            case "distribute":
                if (targets.size() < 3 || parts.length < 2) {
                    KineticOverlays.toast("kineticcore_layout_editor", tr("needs_three"));
                    return;
                }
                // Any word starting with "v" means vertical; everything else is horizontal.
                boolean vertical = parts[1].startsWith("v");
                List<Item> sorted = new ArrayList<>(targets);
                sorted.sort(Comparator.comparingInt(item -> item.rect()[vertical ? 1 : 0]));
                int span0 = sorted.get(0).rect()[vertical ? 1 : 0];
                int[] last = sorted.get(sorted.size() - 1).rect();
                int span1 = last[vertical ? 1 : 0] + last[vertical ? 3 : 2];
                int usedSize = 0;
                for (Item item : sorted) {
                    usedSize += item.rect()[vertical ? 3 : 2];
                }
                // The first start and last end stay fixed and the free space is split evenly:
                // widths 20 at x = 0, 30 and 100 give span 120, used 60, gap 30, so the new x
                // values are 0, 50 and 100.
                double gap = (double) (span1 - span0 - usedSize) / (sorted.size() - 1);
                double cursor = span0;
                for (Item item : sorted) {
                    r = item.rect().clone();
                    // The cursor stays a double and is rounded per item, so fractional gaps do not
                    // add up to drift; a negative gap means the items overlap.
                    r[vertical ? 1 : 0] = (int) Math.round(cursor);
                    cursor += r[vertical ? 3 : 2] + gap;
                    changes.put(item.key(), r);
                }
            break;
            default:
                KineticOverlays.toast("kineticcore_layout_editor", tr("unknown_command", "ktlayout " + line));
            return;
        }
        beginUndo();
        boolean rebuild = false;
        for (Map.Entry<String, int[]> change : changes.entrySet()) {
            Item item = item(screen, change.getKey());
            if (item == null) {
                continue;
            }
            remember(item);
            rebuild |= apply(screen, item, change.getValue());
        }
        if (rebuild) {
            rebuild(screen);
        }
    }

    // ---- problems + render ----

    private record Problem(String key, int[] area, Component reason) {}

    /**
     * Only changed items are flagged, so untouched defaults never appear as problems.
     */
    private static List<Problem> problems(Screen screen) {
        List<Problem> result = new ArrayList<>();
        String page = pageId(screen);
        List<Item> all = items(screen);
        for (int i = 0; i < all.size(); i++) {
            Item item = all.get(i);
            boolean overridden = LayoutOverrides.has(page, item.key());
            int[] rect = item.rect();
            // Regions are checked against the margin too; every other check skips them.
            if (overridden && (rect[0] < MARGIN || rect[1] < MARGIN || rect[0] + rect[2] > CANVAS_W - MARGIN
                    || rect[1] + rect[3] > CANVAS_H - MARGIN)) {
                result.add(new Problem(item.key(), rect, tr("problem_margin")));
            }
            if (item.region()) {
                continue;
            }
            // only items the designer changed are flagged; an overlap is reported on the changed side
            if (overridden && item.widget() instanceof AbstractButton button
                    && button.getMessage() != null && !button.getMessage().getString().isBlank()
                    && Minecraft.getInstance().font.width(button.getMessage()) > rect[2] - 8) {
                result.add(new Problem(item.key(), rect, tr("problem_squeezed")));
            }
            // Each pair of widgets is tested once (j > i), and only when at least one side is
            // changed; a region on the other side is skipped.
            for (int j = i + 1; j < all.size(); j++) {
                Item other = all.get(j);
                if (other.region() || !overridden && !LayoutOverrides.has(page, other.key())) {
                    continue;
                }
                int[] o = other.rect();
                int ox1 = Math.max(rect[0], o[0]), oy1 = Math.max(rect[1], o[1]);
                int ox2 = Math.min(rect[0] + rect[2], o[0] + o[2]);
                int oy2 = Math.min(rect[1] + rect[3], o[1] + o[3]);
                // The intersection becomes the marked area: {0,0,50,20} and {40,10,50,20} give
                // {40,10,10,10}, reported under the first item when it is changed and under the
                // other otherwise.
                if (ox2 > ox1 && oy2 > oy1) {
                    result.add(new Problem(overridden ? item.key() : other.key(), new int[]{ox1, oy1, ox2 - ox1,
                            oy2 - oy1}, tr("problem_overlap")));
                }
            }
        }
        return result;
    }

    /** Editor chrome and the command line, drawn over the screen. */
    public static void render(KineticGraphics g, Screen screen, int mouseX, int mouseY) {
        if (active) {
            String page = pageId(screen);
            Item hovered = itemAt(screen, mouseX, mouseY), shown = null;
            for (Item item : items(screen)) {
                int[] r = item.rect();
                boolean changed = LayoutOverrides.has(page, item.key());
                if (item.key().equals(selected)) {
                    shown = item;
                }
                // Selection yellow takes priority over changed green, then region orange, then
                // unchanged widget cyan.
                int color = SELECTION.contains(item.key()) ? 0xFFFFDD55
                        : changed ? 0xFF55FF88 : item.region() ? 0xFFFF9944 : 0xFF55DDFF;
                dashed(g, r[0], r[1], r[2], r[3], color);
                if (item.region()) {
                    String label = item.key().substring(REGION.length());
                    g.push();
                    // Region labels are raised above the outlines so widgets drawn inside the
                    // region do not cover them.
                    g.raise(5);
                    g.fill(r[0] + 1, r[1] + 1, r[0] + 5 + g.textWidth(label), r[1] + 11, 0xC0402000);
                    g.text(label, r[0] + 3, r[1] + 2, 0xFFFFCC88, false);
                    g.pop();
                }
            }
            for (int[] guide : GUIDES) {
                if (guide[0] == 1) {
                    g.fill(guide[1], 0, guide[1] + 1, CANVAS_H, 0xC0FF55FF);
                } else {
                    g.fill(0, guide[1], CANVAS_W, guide[1] + 1, 0xC0FF55FF);
                }
            }
            List<Problem> problems = problems(screen);
            for (Problem problem : problems) {
                int[] a = problem.area();
                g.fill(a[0], a[1], a[0] + a[2], a[1] + a[3], 0x50FF3030);
                g.outline(a[0], a[1], a[2], a[3], 0xFFFF4040);
            }
            if (marquee != null) {
                int x1 = Math.min(marquee[0], marquee[2]), y1 = Math.min(marquee[1], marquee[3]);
                int w = Math.abs(marquee[2] - marquee[0]), h = Math.abs(marquee[3] - marquee[1]);
                g.fill(x1, y1, x1 + w, y1 + h, 0x2855AAFF);
                g.outline(x1, y1, w, h, 0xFF55AAFF);
            }
            if (shown != null) {
                int[] r = shown.rect();
                int x = r[0], y = r[1], w = r[2], h = r[3];
                // Eight handles on the primary item: four corners and four edge midpoints, each a
                // 3×3 square centered on the point.
                for (int[] handle : new int[][]{{x, y}, {x + w, y}, {x, y + h}, {x + w, y + h},
                        {x + w / 2, y}, {x + w / 2, y + h}, {x, y + h / 2}, {x + w, y + h / 2}}) {
                    g.fill(handle[0] - 1, handle[1] - 1, handle[0] + 2, handle[1] + 2, 0xFFFFDD55);
                }
            }
            // The label follows the hovered item and falls back to the primary item.
            Item labelled = hovered != null ? hovered : shown;
            if (labelled != null) {
                int[] r = labelled.rect();
                String size = r[2] + " × " + r[3];
                // The percent compares the current width with the default width and is skipped
                // when the default width is zero or less, to avoid dividing by it.
                if (labelled.defaults()[2] > 0) {
                    size += "  " + Math.round(r[2] * 100.0 / labelled.defaults()[2]) + "%"; // live grow/shrink delta
                }
                boolean bigLabel = labelled.key().equals(selected) && System.currentTimeMillis() < sizeLabelUntil;
                String label = labelled.key() + "  " + r[0] + "," + r[1] + "  " + size;
                if (SELECTION.size() > 1 && SELECTION.contains(labelled.key())) {
                    label += "  " + tr("selected_count", SELECTION.size()).getString();
                }
                for (Problem problem : problems) {
                    if (problem.key().equals(labelled.key())) {
                        label += "  ⚠ " + problem.reason().getString();
                    }
                }
                int width = g.textWidth(label) + 6;
                int lx = Math.max(0, Math.min(CANVAS_W - width, r[0]));
                // The label sits above the rect when there is room (y ≥ 12), and below it
                // otherwise, kept on the canvas; a rect at y = 5 gets its label underneath.
                int ly = r[1] >= 12 ? r[1] - 11 : Math.min(CANVAS_H - 11, r[1] + r[3] + 1);
                g.push();
                g.raise(10);
                g.fill(lx, ly, lx + width, ly + 11, bigLabel ? 0xE0303000 : 0xE0000000);
                g.text(label, lx + 3, ly + 2, bigLabel ? 0xFFFFDD55 : 0xFFFFFFFF, false);
                g.pop();
            }
        }
        if (command != null) {
            int barY = CANVAS_H - 18;
            g.push();
            g.raise(10);
            g.fill(MARGIN, barY, CANVAS_W - MARGIN, CANVAS_H - MARGIN, 0xE0000000);
            GuiGraphicsExtractor gui = GuiGraphicsAdapter.unwrap(g);
            VanillaGuiDraw.render(command, gui, mouseX, mouseY, 0.0f);
            suggestions.render(gui, mouseX, mouseY);
            g.pop();
        }
    }

    /**
     * Each side gets 2 px dashes every 4 px, and Math.min cuts the last dash at the corner: width
     * 10 draws 0–2, 4–6 and 8–10.
     */
    private static void dashed(KineticGraphics g, int x, int y, int w, int h, int color) {
        for (int i = 0; i < w; i += 4) {
            g.fill(x + i, y, x + Math.min(w, i + 2), y + 1, color);
            g.fill(x + i, y + h - 1, x + Math.min(w, i + 2), y + h, color);
        }
        for (int i = 0; i < h; i += 4) {
            g.fill(x, y + i, x + 1, y + Math.min(h, i + 2), color);
            g.fill(x + w - 1, y + i, x + w, y + Math.min(h, i + 2), color);
        }
    }
}
