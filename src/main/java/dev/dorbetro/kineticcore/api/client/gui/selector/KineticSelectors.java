/*
 * Pickers for an item, an NBT text and an entity id, each a page opened over the current screen
 * through KineticGui.openChild. SelectorPage gives them a shared frame: it never pauses the game,
 * draws the panel and title, offers a Back button, and through choose runs the caller's callback
 * before going back. The item and entity pages build their grid entries alongside a list in the
 * same order, so a clicked cell's index picks the matching value. Only the item picker reports
 * leaving without a choice, by passing null.
 */
package dev.dorbetro.kineticcore.api.client.gui.selector;

import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticTextField;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridDensity;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridItem;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridOutline;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.KineticEntityGrid;
import dev.dorbetro.kineticcore.api.client.search.KineticSearch;
import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.api.text.KineticI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Pickers that open as pages over the current screen. Each hands its choice to the callback and goes back, and
 * going back re-builds the opener, so the choice shows there at once.
 */
public final class KineticSelectors {
    private KineticSelectors() {}

    /**
     * All selector labels come from keys under gui.kineticcore.selector, such as
     * gui.kineticcore.selector.back.
     */
    private static Component tr(String key) { return KineticI18n.translatable("gui.kineticcore.selector." + key); }

    /** How the item selector looks: the density of its grid. */
    public record ItemSelectorPreset(ItemGridDensity density) {
        public static ItemSelectorPreset defaults() { return new ItemSelectorPreset(ItemGridDensity.COMPACT); }
    }

    /** What the item selector offers: the items passing the filter, the given stacks' items shown selected. */
    public record ItemSelectorOptions(ItemSelectorPreset preset, List<ItemStack> selected, Predicate<ItemStack> filter) {
        public static ItemSelectorOptions itemsOnly(ItemSelectorPreset preset, List<ItemStack> selected, Predicate<ItemStack> filter) {
            // List.copyOf takes a snapshot and rejects null elements, so later changes to the
            // caller's list do not reach the page.
            return new ItemSelectorOptions(preset, List.copyOf(selected), filter);
        }
    }

    /** The chosen stack, one of the item. */
    public record ItemSelection(ItemStack stack) {
        public boolean isItem() { return !stack.isEmpty(); }
    }

    /** The callback gets the chosen item, or null when the player goes back without one. */
    public static void openItemSelectorWithOptions(ItemSelectorOptions options, Consumer<ItemSelection> callback) {
        KineticGui.openChild(new ItemPage(options, callback));
    }

    /**
     * Done passes the text to validate, which gives an error to show or null; only then does accept get it. Going
     * back gives nothing.
     */
    public static void openNbtEditor(String text, Function<String, String> validate, Consumer<String> accept) {
        KineticGui.openChild(new NbtPage(text, validate, accept));
    }

    /** A grid of the allowed entity ids, the current one marked; a left click hands over the id. */
    public static void openSingleEntitySelector(Component title, String currentId, List<String> allowedIds, Consumer<String> onSelected) {
        // The anonymous page adds the entity grid to SelectorPage's Back button and title.
        KineticGui.openChild(new SelectorPage(title) {
            @Override
            protected void build(KineticUi ui) {
                super.build(ui);
                List<KineticEntityGrid.Entry> entries = new ArrayList<>();
                for (String id : allowedIds) {
                    // When the registry lookup gives null, the id is still listed, labelled with
                    // the raw id.
                    var type = KineticRegistries.entityTypes().get(KineticResourceIds.tryParse(id));
                    entries.add(new KineticEntityGrid.Entry(id, type == null ? Component.literal(id) : type.getDescription(), id.equals(currentId)));
                }
                // Spans x 4 to 636 and y 28 to 356 on the 640 by 360 canvas, below the Back button
                // and title.
                KineticEntityGrid grid = ui.add(new KineticEntityGrid(4, 28, 632, 328));
                grid.setItems(entries);
                grid.onClick((index, input) -> {
                    // The index is into allowedIds because the entries were added in that order;
                    // other buttons are ignored.
                    if (input.isLeft()) choose(() -> onSelected.accept(allowedIds.get(index)));
                });
            }
        });
    }

    /** A page with a Back button and a centred title. */
    private abstract static class SelectorPage extends KineticPage {
        SelectorPage(Component title) {
            super(title);
            setPausesGame(false);
        }

        @Override
        protected void build(KineticUi ui) {
            // The button asks onCloseRequested first, as Escape does, so a page's leave handling
            // runs either way; a true answer would keep the page open.
            ui.button(4, 4, 40).text(tr("back")).onClick(() -> {
                if (!onCloseRequested()) navigateBack();
            }).build();
        }

        /** Hands over the choice, then goes back to the opener. */
        void choose(Runnable handOver) {
            // The callback runs before navigateBack, so the opener's state already holds the
            // choice when it is built again.
            handOver.run();
            navigateBack();
        }

        @Override
        protected void renderBackground(KineticGraphics g, int mx, int my, float pt) {
            KineticTheme.panel(g, 0, 0, width(), height());
            // Centred at x 320, half the 640 wide canvas, and at most 288 px wide, which keeps it
            // clear of the Back button.
            g.scrollingTextCentered(title(), 320, 8, 288, KineticTheme.current().text(), false);
        }
    }

    private static final class ItemPage extends SelectorPage {
        private final ItemSelectorOptions options;
        private final Consumer<ItemSelection> callback;
        /**
         * Kept on the page, so the search survives the rebuild each keystroke causes.
         */
        private String query = "";
        /**
         * Set by the field's change callback and consumed by onTick, so the rebuild happens on the
         * next tick rather than inside the field's own callback.
         */
        private boolean rebuildPending;

        ItemPage(ItemSelectorOptions options, Consumer<ItemSelection> callback) {
            super(tr("item_title"));
            this.options = options;
            this.callback = callback;
        }

        @Override
        protected void build(KineticUi ui) {
            super.build(ui);
            // The field is built anew by the rebuild its typing asks for on the next tick, so it takes the focus back.
            focus(ui.textField(4, 28, 632).value(query).placeholder(tr("search")).maxLength(256).onChange(value -> {
                query = value;
                rebuildPending = true;
            }).build());
            List<ItemStack> stacks = new ArrayList<>();
            List<ItemGridItem> cells = new ArrayList<>();
            // Every registered item is tested against the filter and the query; the search text
            // joins the registry key and the display name, so either can match.
            for (var entry : KineticRegistries.items().entries().entrySet()) {
                ItemStack stack = new ItemStack(entry.getValue());
                // Empty stacks are skipped, as are items the filter rejects or the query misses.
                if (stack.isEmpty() || !options.filter().test(stack)
                        || !KineticSearch.match(entry.getKey() + " " + stack.getHoverName().getString(), query)) continue;
                // Marked when any given stack is of the same item, whatever its count or other
                // data.
                boolean selected = options.selected().stream().anyMatch(s -> s.is(stack.getItem()));
                // stacks grows together with cells, so a grid index maps to the stack that cell
                // shows.
                stacks.add(stack);
                cells.add(new ItemGridItem(stack, stack.getHoverName(), true, selected, false, ItemGridOutline.NONE, null));
            }
            // A click hands a one-item stack of the clicked item to the callback through choose.
            ui.itemGrid(4, 52, 632, 304, options.preset().density(), cells)
                    .onClick(index -> choose(() -> callback.accept(new ItemSelection(stacks.get(index))))).build();
        }

        @Override
        protected void onTick() {
            if (rebuildPending) {
                rebuildPending = false;
                rebuild();
            }
        }

        /** Leaving without a choice tells the caller so. */
        @Override
        protected boolean onCloseRequested() {
            // choose goes back by calling navigateBack itself rather than through this hook; Back
            // and Escape come here.
            callback.accept(null);
            // False lets the page close after the caller has been told.
            return false;
        }
    }

    private static final class NbtPage extends SelectorPage {
        private final Function<String, String> validate;
        private final Consumer<String> accept;
        /**
         * Holds the edited text across rebuilds; the field writes every change here.
         */
        private String text;
        /**
         * Empty until Done fails validation; after that it keeps the last message while the page
         * stays open.
         */
        private Component error = Component.empty();

        NbtPage(String text, Function<String, String> validate, Consumer<String> accept) {
            super(tr("nbt_title"));
            this.text = text;
            this.validate = validate;
            this.accept = accept;
        }

        @Override
        protected void build(KineticUi ui) {
            super.build(ui);
            KineticTextField field = ui.textField(4, 28, 632).value(text).maxLength(32767).onChange(value -> text = value).build();
            focus(field);
            // The button spans x 596 to 636, ending where the field does, and sits under it at y
            // 52.
            ui.button(596, 52, 40).text(tr("done")).onClick(() -> {
                // validate returns null to accept; any other string becomes the error shown below
                // the field, and the page stays open.
                String problem = validate.apply(text);
                if (problem == null) choose(() -> accept.accept(text));
                else error = Component.literal(problem);
            }).build();
        }

        @Override
        protected void renderBackground(KineticGraphics g, int mx, int my, float pt) {
            super.renderBackground(g, mx, my, pt);
            // The error line ends at x 584, short of the Done button at 596, and is drawn in the
            // theme's danger colour.
            g.scrollingText(error, 4, 58, 580, KineticTheme.indicatorColor(KineticTheme.Indicator.DANGER), false);
        }
    }
}
