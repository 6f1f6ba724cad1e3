/*
 * Runs a client page that edits a potion or a spawn egg as a mutable ItemCreatorDraft and can keep
 * drafts as named records when an ItemCreatorPresets store is supplied. build() recreates every
 * widget from the draft: the header buttons, the name field, the potion kind dropdown or entity
 * button, and the spawn-egg tabs. Below those it adds either the equipment grid or a searchable,
 * scrolling list of attributes or effects in which only selected rows get editing widgets.
 * renderBackground paints the rows themselves, and the mouse handlers map the pointer to a row
 * through rowAt, using the same pixelOffset as the widgets. Edits write straight into the draft,
 * and an invalid set of "id#field" keys blocks saving and generating while any typed number is
 * rejected. savedSnapshot decides whether the draft is dirty, and orderSnapshot keeps the list
 * order fixed until the next save or load.
 */
package dev.dorbetro.kineticcore.internal.client.editor.itemcreator;

import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.overlay.KineticOverlays;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticTexture;
import dev.dorbetro.kineticcore.api.client.gui.scroll.KineticScrollController;
import dev.dorbetro.kineticcore.api.client.gui.selector.KineticSelectors;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.client.gui.ui.NumberType;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticButton;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticDropdown;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticEntityPreview;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticNumberField;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticTextField;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridDensity;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridItem;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.ItemGridOutline;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.KineticItemGrid;
import dev.dorbetro.kineticcore.api.client.search.KineticSearch;
import dev.dorbetro.kineticcore.api.client.search.KineticSuggestion;
import dev.dorbetro.kineticcore.api.inventory.KineticItemText;
import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorValidation;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.api.text.KineticI18n;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

public final class ItemCreatorEditorPage extends ItemCreatorPage {
    /**
     * Layout in screen pixels. The right-hand column is derived leftwards from ROW_RIGHT, so
     * changing one width shifts every column to its left.
     */
    private static final int LEFT_X = 4;
    private static final int LEFT_W = 168;
    private static final int RIGHT_X = 180;
    private static final int RIGHT = 636;
    private static final int RIGHT_W = 456;
    private static final int TOP_Y = 28;
    private static final int SEARCH_Y = 52;
    private static final int HEAD_Y = 80;
    private static final int LIST_Y = 92;
    private static final int LIST_BOTTOM = 356;
    /**
     * 356 - 92 = 264 pixels, exactly eleven 24-pixel rows.
     */
    private static final int LIST_H = LIST_BOTTOM - LIST_Y;
    private static final int ROW_H = 24;
    private static final int SCROLLBAR_W = 4;
    private static final int MIN_THUMB = 16;
    /**
     * 636 - 4 - 2 = 630, which keeps row content and row hit-testing clear of the 4-pixel
     * scrollbar at x 632.
     */
    private static final int ROW_RIGHT = RIGHT - SCROLLBAR_W - 2;
    private static final int PERMANENT_W = 48;
    /**
     * Effect row columns: PERMANENT_X = 630 - 3 - 48 = 579, SECONDS_X = 579 - 4 - 56 = 519 and
     * LEVEL_X = 519 - 4 - 40 = 475.
     */
    private static final int PERMANENT_X = ROW_RIGHT - 3 - PERMANENT_W;
    private static final int SECONDS_W = 56;
    private static final int SECONDS_X = PERMANENT_X - 4 - SECONDS_W;
    private static final int LEVEL_W = 40;
    private static final int LEVEL_X = SECONDS_X - 4 - LEVEL_W;
    private static final int VALUE_W = 64;
    /**
     * Attribute row columns: VALUE_X = 630 - 3 - 64 = 563 and OPERATION_X = 563 - 4 - 96 = 463.
     */
    private static final int VALUE_X = ROW_RIGHT - 3 - VALUE_W;
    private static final int OPERATION_W = 96;
    private static final int OPERATION_X = VALUE_X - 4 - OPERATION_W;
    private static final int CHECK_X = RIGHT_X + 5;
    private static final int CHECK_SIZE = 12;
    private static final int KIND_W = 100;
    private static final int ENTITY_W = 140;
    private static final int TAB_W = 80;
    private static final int GENERATE_W = 48;
    private static final int SAVE_W = 40;
    private static final int NEW_W = 40;
    private static final int PREVIEW_H = 120;
    private static final ItemGridDensity EQUIPMENT_DENSITY = ItemGridDensity.COMPACT;
    /**
     * Passed as the first argument to toast with both the multiplier-reset and the zero-multiplier
     * warnings.
     */
    private static final String MULTIPLIER_TOAST = "kineticcore:item_creator_multiplier";

    /**
     * Chooses between potion mode and spawn-egg mode. It fixes the title, the kind dropdown versus
     * the entity button, the absence of tabs and preview, and which preset list is shown.
     */
    private final boolean potion;
    /**
     * May be null. When it is, there are no New or Save buttons and no record list, canSave is
     * false, and leaving never asks for confirmation.
     */
    private final ItemCreatorPresets presets;
    private final KineticEntityPreview preview = KineticEntityPreview.create();
    private final KineticScrollController scroll = new KineticScrollController();
    /**
     * Record icons cached by record id. save() and delete drop the entry for the affected id so
     * its icon is built again.
     */
    private final Map<String, ItemStack> icons = new HashMap<>();
    /**
     * Keys of the form "id#level", "id#seconds" or "id#value" for fields whose text was rejected;
     * the draft keeps its last valid value for those entries.
     */
    private final Set<String> invalid = new HashSet<>();
    private ItemCreatorDraft draft;
    private String recordId;
    /**
     * Draft state at the last load or save; dirty() compares the live draft against it.
     */
    private ItemCreatorDraft.Snapshot savedSnapshot;
    /**
     * Frozen copy used only for list ordering, so ticking or unticking a row does not move it
     * until the next save or load.
     */
    private ItemCreatorDraft.Snapshot orderSnapshot;
    private boolean showEffects;
    /**
     * True from a generate request until its result arrives; it disables New, Save and Generate.
     */
    private boolean pending;
    /**
     * Set by the search field so the rebuild happens in onTick rather than inside the field's
     * change callback.
     */
    private boolean rebuildPending;
    private boolean refocusSearch;
    private boolean showEquipment;
    /**
     * Cached preview entity, recreated only when previewState no longer matches the draft or the
     * client level changes.
     */
    private LivingEntity previewEntity;
    private String previewState = "";
    private Component notice = Component.empty();
    private String query = "";
    /**
     * Filtered and sorted dictionary entries for the current tab. Row indexes used by build, rowAt
     * and renderRow all refer to this list.
     */
    private List<KineticSuggestion> visible = List.of();
    /**
     * Widget references are replaced on every build and stay null when the widget is not built,
     * for example searchField on the equipment tab.
     */
    private KineticTextField searchField;
    private KineticButton saveButton;
    private KineticItemGrid equipmentGrid;

    /**
     * Uses the local preset store, so records are available.
     */
    public ItemCreatorEditorPage(boolean potion) {
        this(potion, ItemCreatorPresets.local());
    }

    public ItemCreatorEditorPage(boolean potion, ItemCreatorPresets presets) {
        this(potion, null, presets);
    }

    /**
     * Edits the given draft with no preset store, so none of the record features appear.
     */
    public ItemCreatorEditorPage(boolean potion, ItemCreatorDraft draft) {
        this(potion, draft, null);
    }

    /**
     * A given draft is loaded with no record id. Otherwise the active preset entry for this mode
     * is copied in with its id, or a blank draft with no id is used when there is no store or no
     * active entry.
     */
    ItemCreatorEditorPage(boolean potion, ItemCreatorDraft draft, ItemCreatorPresets presets) {
        super(potion ? "potion_title" : "spawn_title");
        this.potion = potion;
        this.presets = presets;
        this.showEffects = potion;
        if (draft != null) {
            load(null, draft);
        } else {
            var entry = presets == null ? null : presets.entry(presets.activeId(potion));
            load(entry == null ? null : entry.id(), entry == null
                    ? new ItemCreatorDraft() : ItemCreatorDraft.from(entry.draft()));
        }
    }

    /**
     * Resets both snapshots to the new draft so the page starts clean, and clears the invalid
     * marks, which belong to the previous draft. The search query and scroll offset are reset by
     * the callers instead.
     */
    private void load(String id, ItemCreatorDraft next) {
        this.recordId = id;
        this.draft = next;
        this.savedSnapshot = next.snapshot();
        this.orderSnapshot = this.savedSnapshot;
        this.invalid.clear();
        this.notice = Component.empty();
    }

    @Override
    public List<KineticPage.ReviewView> reviewViews() {
        // Potion pages have no tabs, so they expose no review views; spawn-egg pages expose one
        // for each tab.
        return potion ? List.of() : List.of(
                new KineticPage.ReviewView("attributes", () -> switchTab(false)),
                new KineticPage.ReviewView("effects", () -> switchTab(true)),
                new KineticPage.ReviewView("equipment", this::switchEquipment));
    }

    @Override
    protected void build(KineticUi ui) {
        header(ui, "back");
        // Generate needs the game-master command permission level; without a player the button
        // stays disabled and shows the permission tooltip.
        var player = Minecraft.getInstance().player;
        boolean allowed = player != null
                && player.permissions().hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS));
        // The header buttons are right-aligned: Generate at 636 - 48 = 588, Save at 588 - 4 - 40 =
        // 544 and New at 544 - 4 - 40 = 500.
        int generateX = RIGHT - GENERATE_W;
        int saveX = generateX - 4 - SAVE_W;
        int newX = saveX - 4 - NEW_W;
        // Cleared before rebuilding so refreshSave and onMouseClick never reach a widget from an
        // earlier build.
        saveButton = null;
        equipmentGrid = null;
        if (presets != null) {
            ui.button(newX, 4, NEW_W)
                    .text(tr("new_record"))
                    .tooltip(tr("new_record.tooltip"))
                    .enabled(!pending)
                    .onClick(() -> confirmLeave(() -> {
                        // Runs only after confirmLeave accepts. It clears the active preset so the
                        // blank draft is not tied to a record until it is saved.
                        load(null, new ItemCreatorDraft());
                        presets.setActive(potion, null);
                        scroll.setOffset(0);
                        rebuild();
                    })).build();
            saveButton = ui.button(saveX, 4, SAVE_W)
                    .text(tr("save"))
                    .tooltip(tr("save.tooltip"))
                    .enabled(!pending && canSave())
                    .onClick(this::save)
                    .build();
        }
        ui.button(generateX, 4, GENERATE_W)
                .text(tr(pending ? "pending_short" : "generate"))
                .enabled(allowed && !pending)
                .tooltip(tr(allowed ? "generate.tooltip" : "permission"))
                .onClick(this::generate)
                .build();
        if (presets != null) {
            // In spawn-egg mode the record list starts below the 120-pixel preview, at 28 + 120 +
            // 4 = 152, and ends at LIST_BOTTOM like the entry list.
            int listY = potion ? TOP_Y : TOP_Y + PREVIEW_H + 4;
            var records = ui.add(new ItemCreatorRecordList(
                    LEFT_X, listY, LEFT_W, LIST_BOTTOM - listY, () -> recordId, this::icon,
                    this::recordName, this::recordDetails, this::recordClicked));
            records.setItems(presets.entries(potion));
        }

        int sideW = potion ? KIND_W : ENTITY_W;
        // The name field fills the space left of the side control, for example 636 - 140 - 4 - 180
        // = 312 pixels in spawn-egg mode.
        int nameW = RIGHT - sideW - 4 - RIGHT_X;
        ui.textField(RIGHT_X, TOP_Y, nameW)
                .value(draft.name)
                .placeholder(tr("name_hint"))
                .maxLength(ItemCreatorValidation.MAX_NAME_LENGTH)
                .tooltip(tr("name"))
                .onChange(value -> {
                    // Updates the draft and the Save button without a rebuild, so the field keeps
                    // focus while typing.
                    draft.name = value;
                    refreshSave();
                })
                .build();
        if (potion) {
            var kinds = new ArrayList<KineticDropdown.Option>();
            // Each option's value is the enum constant name, which the change handler turns back
            // into the enum with valueOf; the label key is the lower-case name.
            for (KineticItemCreator.PotionKind kind : KineticItemCreator.PotionKind.values()) {
                kinds.add(new KineticDropdown.Option(kind.name(),
                        tr(kind.name().toLowerCase(Locale.ROOT)), tr("kind.tooltip")));
            }
            ui.dropdown(RIGHT - KIND_W, TOP_Y, KIND_W, kinds)
                    .selected(draft.kind.name())
                    .tooltip(tr("kind.tooltip"))
                    .onChange(value -> {
                        draft.kind = KineticItemCreator.PotionKind.valueOf(value);
                        refreshSave();
                    })
                    .build();
        } else {
            ui.button(RIGHT - ENTITY_W, TOP_Y, ENTITY_W)
                    .text(tr("entity_button", entityName(draft.entityId)))
                    .tooltip(tr("choose_entity.tooltip"))
                    .onClick(this::chooseEntity)
                    .build();
        }

        int searchX = RIGHT_X;
        // Only spawn eggs have tabs. The search field then starts after three 80-pixel tabs with
        // 4-pixel gaps, at 180 + 3 * 84 = 432.
        if (!potion) {
            ui.button(RIGHT_X, SEARCH_Y, TAB_W)
                    .text(tr("attributes", draft.attributes().size()))
                    .onClick(() -> switchTab(false))
                    .build().setSelected(!showEquipment && !showEffects);
            ui.button(RIGHT_X + TAB_W + 4, SEARCH_Y, TAB_W)
                    .text(tr("effects", draft.effects().size()))
                    .onClick(() -> switchTab(true))
                    .build().setSelected(!showEquipment && showEffects);
            ui.button(RIGHT_X + 2 * (TAB_W + 4), SEARCH_Y, TAB_W)
                    .text(tr("equipment", draft.equipment().size()))
                    .onClick(this::switchEquipment)
                    .build().setSelected(showEquipment);
            searchX = RIGHT_X + 3 * (TAB_W + 4);
        }
        searchField = null;
        // The equipment tab replaces the search field and the entry list entirely, so the method
        // returns before either is built.
        if (showEquipment) {
            buildEquipment(ui);
            return;
        }
        searchField = ui.textField(searchX, SEARCH_Y, RIGHT - searchX)
                .value(query)
                .placeholder(tr("search_hint"))
                .maxLength(256)
                .onChange(value -> {
                    // Repeating the current query does nothing. A real change resets the scroll,
                    // asks for a deferred rebuild and asks for the new search field to be focused.
                    if (value.equals(query)) {
                        return;
                    }
                    query = value;
                    scroll.setOffset(0);
                    refocusSearch = true;
                    rebuildPending = true;
                }).build();

        // The content height is one ROW_H per visible entry, for example 20 entries give 480
        // pixels against a 264-pixel window.
        refreshVisible();
        scroll.updateContent(visible.size() * ROW_H, LIST_H, ROW_H);
        KineticUi rows = ui.scrollViewport(RIGHT_X, LIST_Y, RIGHT, LIST_BOTTOM, this::pixelOffset);
        // Widgets are built only for selected entries, at the row's unscrolled position plus 4.
        // The viewport applies pixelOffset, the same shift renderRow uses, so widgets line up with
        // the painted rows.
        for (int index = 0; index < visible.size(); index++) {
            String id = visible.get(index).value();
            if (included(id)) {
                int y = LIST_Y + index * ROW_H + 4;
                if (showEffects) {
                    buildEffectRow(rows, id, y);
                } else {
                    buildAttributeRow(rows, id, y);
                }
            }
        }
        // The search field was recreated by this build, so focus is moved back to the new one
        // once.
        if (refocusSearch) {
            refocusSearch = false;
            focus(searchField);
        }
    }

    /**
     * Effect row widgets: the level field shows the amplifier plus one, so amplifier 0 appears as
     * 1. A duration of -1 ticks means permanent and leaves the seconds field empty and disabled;
     * otherwise the ticks are divided by 20, so 600 ticks shows "30". For an instant effect the
     * permanent toggle is disabled.
     */
    private void buildEffectRow(KineticUi rows, String id, int y) {
        EffectSpec spec = draft.effect(id);
        var effect = KineticRegistries.mobEffects().get(KineticResourceIds.tryParse(id));
        boolean instant = effect != null && effect.isInstantenous();
        KineticNumberField level = rows.numberField(LEVEL_X, y, LEVEL_W, NumberType.INT)
                .range(1, 256)
                .tooltip(tr("level"))
                .onChange(value -> editLevel(id, value))
                .build();
        level.setTextValue(Integer.toString(spec.amplifier() + 1));
        boolean permanent = spec.durationTicks() == -1;
        KineticNumberField seconds = rows.numberField(SECONDS_X, y, SECONDS_W, NumberType.DECIMAL)
                .allowNegative(false)
                .enabled(!permanent)
                .tooltip(tr("duration"))
                .onChange(value -> editSeconds(id, value))
                .build();
        seconds.setTextValue(permanent ? "" : number(spec.durationTicks() / 20.0));
        rows.toggle(PERMANENT_X, y, PERMANENT_W)
                .value(permanent)
                .labels(tr("permanent_short"), tr("timed_short"))
                .enabled(!instant)
                .tooltip(tr(instant ? "instant_permanent" : "permanent.tooltip"))
                .onChange(value -> setPermanent(id, value, seconds))
                .build();
    }

    /**
     * The cycle button index is the operation's ordinal, so the three labels must stay in the
     * declaration order of AttributeSpec.Operation. The value field shows the user-facing number
     * from shown(), not the stored amount.
     */
    private void buildAttributeRow(KineticUi rows, String id, int y) {
        AttributeSpec spec = draft.attribute(id);
        rows.cycleButton(OPERATION_X, y, OPERATION_W, List.of(
                tr("addition"), tr("multiply_total"), tr("set")))
                .index(spec.operation().ordinal())
                .tooltip(tr("operation.tooltip"))
                .onChange(value -> setOperation(id, AttributeSpec.Operation.values()[value]))
                .build();
        KineticNumberField value = rows.numberField(VALUE_X, y, VALUE_W, NumberType.DECIMAL)
                .allowNegative(true)
                .tooltip(tr(spec.operation() == AttributeSpec.Operation.MULTIPLY_TOTAL ? "multiplier" : "value"))
                .onChange(text -> editValue(id, text))
                .build();
        value.setTextValue(number(shown(spec)));
    }

    /**
     * Does nothing when that list tab is already open. Otherwise it leaves the equipment tab,
     * clears the query and resets the scroll before rebuilding.
     */
    private void switchTab(boolean effects) {
        if (!showEquipment && showEffects == effects) {
            return;
        }
        showEquipment = false;
        showEffects = effects;
        query = "";
        scroll.setOffset(0);
        rebuild();
    }

    /**
     * Clears the query and scroll as switchTab does, so returning to a list tab starts unfiltered.
     */
    private void switchEquipment() {
        if (showEquipment) {
            return;
        }
        showEquipment = true;
        query = "";
        scroll.setOffset(0);
        rebuild();
    }

    /**
     * Builds one grid cell per equipment slot in enum order, so a clicked index maps straight back
     * through Slot.values(). The scroll content is set to zero because this tab has nothing to
     * scroll.
     */
    private void buildEquipment(KineticUi ui) {
        scroll.updateContent(0, LIST_H, ROW_H);
        var items = new ArrayList<ItemGridItem>();
        for (EquipmentSpec.Slot slot : EquipmentSpec.Slot.values()) {
            EquipmentSpec spec = equipment(slot);
            ItemStack stack = equipmentStack(slot);
            MutableComponent tooltip = tr("equipment." + slot.name().toLowerCase(Locale.ROOT))
                    .copy().append("\n").append(tr("equipment.slot.tooltip"));
            // The fifth flag is true only for a slot that has a spec but whose item text parsed to
            // an empty stack.
            items.add(new ItemGridItem(stack, tooltip, true, false, spec != null && stack.isEmpty(),
                    ItemGridOutline.NONE, equipmentIcon(slot)));
        }
        // Wide enough for six cells: two paddings plus six pitches minus the trailing gap, plus 6
        // extra pixels. Height is a single row of slots.
        int width = EQUIPMENT_DENSITY.padding() * 2
                + 6 * EQUIPMENT_DENSITY.cellPitch() - EQUIPMENT_DENSITY.gap() + 6;
        int height = EQUIPMENT_DENSITY.padding() * 2 + EQUIPMENT_DENSITY.slotSize();
        equipmentGrid = ui.itemGrid(RIGHT_X, LIST_Y, width, height, EQUIPMENT_DENSITY, items)
                .decorations(true)
                .onClick(index -> chooseEquipment(EquipmentSpec.Slot.values()[index]))
                .build();
    }

    /**
     * Maps each slot to the built-in empty-slot sprite in the default namespace, drawn at 16 by
     * 16.
     */
    private static KineticTexture equipmentIcon(EquipmentSpec.Slot slot) {
        String icon = switch (slot) {
            case MAINHAND -> "sword";
            case OFFHAND -> "shield";
            case HEAD -> "helmet";
            case CHEST -> "chestplate";
            case LEGS -> "leggings";
            case FEET -> "boots";
        };
        String path = "textures/gui/sprites/container/slot/" + icon + ".png";
        return KineticTexture.of(Identifier.DEFAULT_NAMESPACE, path, 16, 16);
    }

    /**
     * Choosing an item is always offered. Editing the data and clearing are offered only when the
     * slot already holds a spec, and clearing rebuilds so the grid reflects it.
     */
    private void equipmentMenu(EquipmentSpec.Slot slot, double x, double y) {
        List<KineticOverlays.MenuItem> actions = new ArrayList<>();
        actions.add(KineticOverlays.MenuItem.action(tr("equipment.choose"), tr("equipment.choose.tooltip"),
                () -> chooseEquipment(slot)));
        if (equipment(slot) != null) {
            actions.add(KineticOverlays.MenuItem.action(tr("equipment.data"), tr("equipment.data.tooltip"),
                    () -> editEquipment(slot)));
            actions.add(KineticOverlays.MenuItem.action(tr("equipment.clear"), tr("equipment.hint"), () -> {
                draft.setEquipment(slot, null);
                refreshSave();
                rebuild();
            }));
        }
        openContextMenu(x, y, actions);
    }

    /**
     * Returns the first spec for the slot, or null when the slot is empty.
     */
    private EquipmentSpec equipment(EquipmentSpec.Slot slot) {
        return draft.equipment().stream().filter(spec -> spec.slot() == slot).findFirst().orElse(null);
    }

    /**
     * Item text that fails to parse is treated like an empty slot.
     */
    private ItemStack equipmentStack(EquipmentSpec.Slot slot) {
        EquipmentSpec spec = equipment(slot);
        if (spec == null) {
            return ItemStack.EMPTY;
        }
        try {
            return KineticItemText.parse(spec.item());
        } catch (RuntimeException error) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Opens the item selector with the current item preselected. A cancelled selection (null), a
     * non-item selection or an empty stack leaves the slot unchanged. A formatting failure shows
     * an invalid toast and leaves the old spec in place.
     */
    private void chooseEquipment(EquipmentSpec.Slot slot) {
        ItemStack current = equipmentStack(slot);
        KineticSelectors.ItemSelectorOptions options = KineticSelectors.ItemSelectorOptions.itemsOnly(
                KineticSelectors.ItemSelectorPreset.defaults(), current.isEmpty() ? List.of() : List.of(current),
                stack -> true);
        KineticSelectors.openItemSelectorWithOptions(options, selection -> {
            if (selection == null || !selection.isItem() || selection.stack().isEmpty()) {
                return;
            }
            try {
                draft.setEquipment(slot, KineticItemText.format(selection.stack()));
            } catch (IllegalArgumentException error) {
                KineticOverlays.toast(tr("invalid"));
            }
            refreshSave();
        });
    }

    /**
     * Splits the stored item text at the first '{' or '[' into an id part and a data part. For
     * example "a:b[x]" gives id "a:b" and data "[x]", and text with neither marker gives empty
     * data. Only the data part is edited; the validator returns an error message or null, and the
     * commit re-parses id plus data and formats it again.
     */
    private void editEquipment(EquipmentSpec.Slot slot) {
        EquipmentSpec spec = equipment(slot);
        if (spec == null) {
            return;
        }
        String item = spec.item();
        int dataStart = item.length();
        for (char marker : new char[]{'{', '['}) {
            int at = item.indexOf(marker);
            if (at >= 0) {
                dataStart = Math.min(dataStart, at);
            }
        }
        String id = item.substring(0, dataStart);
        KineticSelectors.openNbtEditor(item.substring(dataStart), data -> {
            try {
                ItemStack stack = KineticItemText.parse(id + data);
                if (stack.isEmpty()) {
                    return tr("invalid").getString();
                }
                // Constructing the spec validates the item text before the edit is committed.
                new EquipmentSpec(slot, KineticItemText.format(stack));
                return null;
            } catch (RuntimeException error) {
                return tr("invalid").getString();
            }
        }, data -> {
            draft.setEquipment(slot, KineticItemText.format(KineticItemText.parse(id + data)));
            refreshSave();
        });
    }

    private void refreshVisible() {
        // Matches the query against the id followed by its translated name, so either one can be
        // searched. Sorting puts pinned entries first, then the minecraft namespace, then id
        // order. The keys are negated because false sorts before true.
        List<KineticSuggestion> source = showEffects ? KineticSearch.potionDictionary() : KineticSearch.attributeDictionary();
        visible = source.stream()
                .filter(suggestion -> KineticSearch.match(suggestion.value() + " " + suggestion.translation().getString(), query))
                .sorted(Comparator.comparing((KineticSuggestion suggestion) -> !pinned(suggestion.value()))
                        .thenComparing(suggestion -> !suggestion.value().startsWith("minecraft:"))
                        .thenComparing(KineticSuggestion::value))
                .toList();
    }

    private boolean included(String id) {
        return showEffects ? draft.isEffectSelected(id) : draft.isAttributeSelected(id);
    }

    /**
     * Reads orderSnapshot, not the live draft, so an entry counts as pinned only if it was both
     * selected and pinned when the snapshot was taken.
     */
    private boolean pinned(String id) {
        return showEffects
                ? orderSnapshot.selectedEffects().contains(id) && orderSnapshot.pinnedEffects().contains(id)
                : orderSnapshot.selectedAttributes().contains(id) && orderSnapshot.pinnedAttributes().contains(id);
    }

    /**
     * Converts the row-based smooth offset into pixels and clamps it to the largest scroll. For 20
     * rows the limit is 480 - 264 = 216, and eleven or fewer rows always give 0.
     */
    private double pixelOffset() {
        return Math.min(scroll.smoothOffset() * ROW_H, Math.max(0, visible.size() * ROW_H - LIST_H));
    }

    /**
     * Returns the index into visible under the point, or -1 on the equipment tab, outside the
     * list, or past the last entry. For example y 100 with offset 0 gives floor(8 / 24) = 0.
     */
    private int rowAt(double x, double y) {
        if (showEquipment) {
            return -1;
        }
        if (x < RIGHT_X || x >= ROW_RIGHT || y < LIST_Y || y >= LIST_BOTTOM) {
            return -1;
        }
        int index = (int) Math.floor((y - LIST_Y + pixelOffset()) / ROW_H);
        return index >= 0 && index < visible.size() ? index : -1;
    }

    /**
     * Flips the selection of one entry. The draft throws IllegalStateException at the entry limit,
     * which shows a toast and changes nothing. Unticking removes that id's invalid marks, so a row
     * that is no longer shown cannot block saving.
     */
    private void toggle(String id) {
        boolean on = !included(id);
        try {
            if (showEffects) {
                draft.selectEffect(id, on);
            } else {
                draft.selectAttribute(id, on);
            }
        } catch (IllegalStateException limit) {
            KineticOverlays.toast(tr("selection_limit", ItemCreatorValidation.MAX_ENTRIES));
            return;
        }
        if (!on) {
            invalid.removeIf(value -> value.startsWith(id + "#"));
        }
        rebuild();
    }

    /**
     * Accepts whole levels from 1 to 256 and stores level minus one, so typing 3 stores amplifier
     * 2. Bad text only marks the field, and the draft keeps its previous level.
     */
    private void editLevel(String id, String text) {
        EffectSpec spec = draft.effect(id);
        Integer level = parseInt(text);
        if (level == null || level < 1 || level > 256) {
            invalid.add(id + "#level");
            refreshSave();
            return;
        }
        invalid.remove(id + "#level");
        draft.putEffect(new EffectSpec(id, level - 1, spec.durationTicks(), spec.particles(), spec.icon()));
        refreshSave();
    }

    /**
     * Ignored while the effect is permanent. Unparsable text, or seconds that secondsToTicks
     * rejects, becomes -2, and any tick count that is not above zero marks the field invalid.
     */
    private void editSeconds(String id, String text) {
        EffectSpec spec = draft.effect(id);
        if (spec.durationTicks() == -1) {
            return;
        }
        Double seconds = parseDouble(text);
        int ticks;
        try {
            ticks = seconds == null ? -2 : ItemCreatorValidation.secondsToTicks(seconds);
        } catch (IllegalArgumentException error) {
            ticks = -2;
        }
        if (ticks <= 0) {
            invalid.add(id + "#seconds");
            refreshSave();
            return;
        }
        invalid.remove(id + "#seconds");
        draft.putEffect(new EffectSpec(id, spec.amplifier(), ticks, spec.particles(), spec.icon()));
        refreshSave();
    }

    /**
     * Permanent stores -1 ticks. Switching to timed reuses the typed seconds when they are
     * positive and convertible, and otherwise 30 seconds (600 ticks). The field is then rewritten
     * with the stored value, for example "30", and its invalid mark is removed.
     */
    private void setPermanent(String id, boolean permanent, KineticNumberField seconds) {
        EffectSpec spec = draft.effect(id);
        int ticks = permanent ? -1 : 30 * 20;
        if (!permanent) {
            Double typed = parseDouble(seconds.textValue());
            if (typed != null && typed > 0) {
                try {
                    ticks = ItemCreatorValidation.secondsToTicks(typed);
                } catch (IllegalArgumentException ignored) {
                    // The normalized field value replaces the invalid edit below.
                }
            }
        }
        draft.putEffect(new EffectSpec(id, spec.amplifier(), ticks, spec.particles(), spec.icon()));
        invalid.remove(id + "#seconds");
        seconds.setEnabled(!permanent);
        seconds.setTextValue(permanent ? "" : number(ticks / 20.0));
        refreshSave();
    }

    /**
     * Keeps the displayed number across the switch, so addition 2 becomes a total multiplier of 2
     * (stored 1). A displayed value of 0 or less would be an unusable multiplier, so it is reset
     * to 1 with a toast. A rebuild follows because the value field's tooltip depends on the
     * operation.
     */
    private void setOperation(String id, AttributeSpec.Operation operation) {
        double value = shown(draft.attribute(id));
        if (operation == AttributeSpec.Operation.MULTIPLY_TOTAL && value <= 0) {
            value = 1;
            KineticOverlays.toast(MULTIPLIER_TOAST, tr("multiplier_reset"));
        }
        invalid.remove(id + "#value");
        draft.putAttribute(new AttributeSpec(id, stored(value, operation), operation));
        rebuild();
    }

    /**
     * Rejects unparsable, NaN or infinite text and, for a total multiplier, any factor of 0 or
     * less. Rejected text marks the field and leaves the stored amount unchanged.
     */
    private void editValue(String id, String text) {
        AttributeSpec spec = draft.attribute(id);
        Double value = parseDouble(text);
        // A total multiplier must stay above zero.
        boolean factorTooSmall = spec.operation() == AttributeSpec.Operation.MULTIPLY_TOTAL
                && value != null && value <= 0;
        if (factorTooSmall) {
            KineticOverlays.toast(MULTIPLIER_TOAST, tr("multiplier_zero"));
        }
        if (value == null || !Double.isFinite(value) || factorTooSmall) {
            invalid.add(id + "#value");
            refreshSave();
            return;
        }
        invalid.remove(id + "#value");
        draft.putAttribute(new AttributeSpec(id, stored(value, spec.operation()), spec.operation()));
        refreshSave();
    }

    /**
     * A total multiplier is shown as the factor, which is the stored amount plus one, so a stored
     * 0.5 shows as 1.5.
     */
    private static double shown(AttributeSpec spec) {
        return spec.operation() == AttributeSpec.Operation.MULTIPLY_TOTAL ? spec.amount() + 1 : spec.amount();
    }

    /**
     * Inverse of shown(): a factor of 1.5 is stored as 0.5. Other operations are stored unchanged.
     */
    private static double stored(double shown, AttributeSpec.Operation operation) {
        return operation == AttributeSpec.Operation.MULTIPLY_TOTAL ? shown - 1 : shown;
    }

    /**
     * The checkmarks reflect the spec when the menu opens. Each action re-reads the current spec
     * before flipping its flag, so edits made meanwhile to level or duration are kept.
     */
    private void effectMenu(String id, double x, double y) {
        EffectSpec spec = draft.effect(id);
        openContextMenu(x, y, List.of(
                KineticOverlays.MenuItem.choice(tr("particles"), tr("particles.tooltip"), spec.particles(), () -> {
                    EffectSpec now = draft.effect(id);
                    draft.putEffect(new EffectSpec(id, now.amplifier(), now.durationTicks(), !now.particles(), now.icon()));
                    refreshSave();
                }),
                KineticOverlays.MenuItem.choice(tr("icon"), tr("icon.tooltip"), spec.icon(), () -> {
                    EffectSpec now = draft.effect(id);
                    draft.putEffect(new EffectSpec(id, now.amplifier(), now.durationTicks(), now.particles(), !now.icon()));
                    refreshSave();
                })));
    }

    private boolean dirty() {
        return !draft.snapshot().equals(savedSnapshot);
    }

    /**
     * Returns false whenever presets is null, so the Save button can only appear enabled with a
     * store.
     */
    private boolean canSave() {
        // A new record can be saved once it has content; an existing one only when changed.
        return presets != null && (dirty() || recordId == null && !draft.isBlank());
    }

    /**
     * Re-evaluates Save in place without rebuilding. It does nothing when the button was not
     * built.
     */
    private void refreshSave() {
        if (saveButton != null) {
            saveButton.setEnabled(!pending && canSave());
        }
    }

    /**
     * Refuses while any field is marked invalid. Pinning before saving makes the saved selection
     * sort first. presets.save returns the record id, which is assigned here when recordId was
     * null. Both snapshots are reset, so the page is clean and reordered even when saveFailed
     * reports a failure, and only the toast text differs.
     */
    private void save() {
        if (presets == null) {
            return;
        }
        if (!invalid.isEmpty()) {
            KineticOverlays.toast(tr("invalid_number"));
            return;
        }
        draft.pinSelected();
        recordId = presets.save(potion, recordId, draft);
        savedSnapshot = draft.snapshot();
        orderSnapshot = savedSnapshot;
        icons.remove(recordId);
        KineticOverlays.toast(tr(presets.saveFailed() ? "preset_save_failed" : "saved"));
        scroll.setOffset(0);
        rebuild();
    }

    /**
     * Runs the action at once unless there is a store and the draft is dirty; in that case it runs
     * only if the discard dialog is confirmed.
     */
    private void confirmLeave(Runnable action) {
        if (presets != null && dirty()) {
            openDialog(tr("discard.title"), tr("discard.message"), tr("discard.confirm"),
                    tr("cancel"), action, () -> {});
            return;
        }
        action.run();
    }

    private void recordClicked(ItemCreatorPresets.Entry entry, MouseInput input) {
        // A right click opens the record menu. A left click opens the record unless it is already
        // the current one.
        if (input.isRight()) {
            openContextMenu(input.x(), input.y(), List.of(
                    KineticOverlays.MenuItem.action(tr("record.open"),
                            tr("record.open.tooltip"), () -> openRecord(entry)),
                    KineticOverlays.MenuItem.action(tr("record.copy"),
                            tr("record.copy.tooltip"), () -> {
                                // After duplicating, the current record is set active again when
                                // there is one.
                                presets.duplicate(entry.id());
                                if (recordId != null) {
                                    presets.setActive(potion, recordId);
                                }
                                rebuild();
                            }),
                    KineticOverlays.MenuItem.separator(),
                    KineticOverlays.MenuItem.danger(tr("record.delete"),
                            tr("record.delete.tooltip"), () -> openDialog(
                                    tr("record.delete.title"), recordName(entry), tr("record.delete"),
                                    tr("cancel"), () -> {
                                        // Deleting the open record detaches the draft and compares
                                        // it against a blank snapshot. The text stays in the
                                        // editor and counts as dirty unless it is blank.
                                        presets.delete(entry.id());
                                        icons.remove(entry.id());
                                        if (entry.id().equals(recordId)) {
                                            recordId = null;
                                            savedSnapshot = new ItemCreatorDraft().snapshot();
                                        }
                                        rebuild();
                                    }, () -> {}))));
            return;
        }
        if (!entry.id().equals(recordId)) {
            openRecord(entry);
        }
    }

    /**
     * Goes through confirmLeave, then loads a copy of the stored draft, marks the record active
     * and resets the scroll.
     */
    private void openRecord(ItemCreatorPresets.Entry entry) {
        confirmLeave(() -> {
            load(entry.id(), ItemCreatorDraft.from(entry.draft()));
            presets.setActive(potion, entry.id());
            scroll.setOffset(0);
            rebuild();
        });
    }

    /**
     * Builds the icon once per record id. A potion is built from kind, effects and name; an egg
     * needs a client level. Without a level, or on a build error, a plain potion or egg is used,
     * and that fallback is cached too until the id is removed.
     */
    private ItemStack icon(ItemCreatorPresets.Entry entry) {
        return icons.computeIfAbsent(entry.id(), id -> {
            var record = ItemCreatorDraft.from(entry.draft());
            try {
                if (potion) {
                    return KineticItemCreator.buildPotion(record.kind, record.effects(), record.name);
                }
                var level = Minecraft.getInstance().level;
                if (level != null) {
                    return KineticItemCreator.buildEgg(level, record.template());
                }
            } catch (RuntimeException ignored) {
            }
            return new ItemStack(potion ? Items.POTION : Items.EGG);
        });
    }

    /**
     * Uses the stored name, then the entity name for eggs. For potions it uses the first selected
     * effect with an "and more" count, so three effects give the first name plus 2, and no effects
     * give "unnamed".
     */
    private Component recordName(ItemCreatorPresets.Entry entry) {
        var snapshot = entry.draft();
        if (!snapshot.name().isEmpty()) {
            return Component.literal(snapshot.name());
        }
        if (!potion) {
            return entityName(snapshot.entityId());
        }
        List<String> ids = snapshot.selectedEffects();
        if (ids.isEmpty()) {
            return tr("unnamed");
        }
        MutableComponent text = ItemCreatorEntryText.name(true, ids.get(0)).copy();
        if (ids.size() > 1) {
            text.append(tr("and_more", ids.size() - 1));
        }
        return text;
    }

    /**
     * Formats "name · kind or entity · counts". Eggs show both the attribute and the effect
     * counts.
     */
    private Component recordDetails(ItemCreatorPresets.Entry entry) {
        var snapshot = entry.draft();
        MutableComponent text = recordName(entry).copy().withStyle(ChatFormatting.GOLD);
        text.append(Component.literal(" · ").withStyle(ChatFormatting.GRAY));
        text.append(potion
                ? tr(snapshot.kind().name().toLowerCase(Locale.ROOT))
                : entityName(snapshot.entityId()));
        text.append(Component.literal(" · ").withStyle(ChatFormatting.GRAY));
        text.append(potion
                ? tr("effects", snapshot.selectedEffects().size())
                : tr("attributes", snapshot.selectedAttributes().size()).copy()
                        .append(" ").append(tr("effects", snapshot.selectedEffects().size())));
        return text;
    }

    /**
     * Falls back to the raw id when the registry lookup yields null.
     */
    private static Component entityName(String id) {
        var type = KineticRegistries.entityTypes().get(KineticResourceIds.tryParse(id));
        return type == null ? Component.literal(id) : type.getDescription();
    }

    /**
     * Needs a client level because it creates one throwaway instance of each entity type that has
     * a spawn egg, to keep only those that are LivingEntity. Types whose creation throws are left
     * out.
     */
    private void chooseEntity() {
        var level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        List<String> allowed = new ArrayList<>();
        for (var entry : KineticRegistries.entityTypes().entries().entrySet()) {
            var type = entry.getValue();
            // Only living entities that have a spawn egg can be chosen.
            boolean hasEgg = SpawnEggItem.byId(type).isPresent();
            if (!hasEgg) {
                continue;
            }
            try {
                if (type.create(level, EntitySpawnReason.LOAD) instanceof LivingEntity) {
                    allowed.add(entry.getKey().toString());
                }
            } catch (RuntimeException ignored) {
            }
        }
        KineticSelectors.openSingleEntitySelector(tr("choose_entity"), draft.entityId, allowed, id -> {
            draft.entityId = id;
            refreshSave();
        });
    }

    /**
     * Ignores repeat clicks while a request is pending and refuses while any field is invalid.
     * pending is set before the request. Argument or state errors thrown synchronously by the
     * request undo that and show an invalid notice.
     */
    private void generate() {
        if (pending) {
            return;
        }
        if (!invalid.isEmpty()) {
            KineticOverlays.toast(tr("invalid_number"));
            return;
        }
        pending = true;
        notice = tr("pending");
        try {
            if (potion) {
                KineticItemCreator.requestPotion(draft.kind, draft.effects(), draft.name, this::received);
            } else {
                KineticItemCreator.requestEgg(draft.template(), this::received);
            }
            rebuild();
        } catch (IllegalArgumentException | IllegalStateException error) {
            pending = false;
            notice = tr("invalid");
            KineticOverlays.toast(notice);
            rebuild();
        }
    }

    /**
     * Clears pending and reports the result's message. It rebuilds only if this page is still the
     * current one.
     */
    private void received(KineticItemCreator.Result result) {
        pending = false;
        notice = KineticI18n.translatable(result.translationKey());
        KineticOverlays.toast(notice);
        if (KineticGui.currentPage() == this) {
            rebuild();
        }
    }

    @Override
    protected boolean onCloseRequested() {
        if (presets != null && dirty()) {
            openDialog(tr("discard.title"), tr("discard.message"), tr("discard.confirm"), tr("cancel"),
                    this::navigateBack, () -> {});
            return true;
        }
        return false;
    }

    @Override
    protected void onTick() {
        // Rebuilds requested by the search field are applied on the next tick.
        if (rebuildPending) {
            rebuildPending = false;
            rebuild();
        }
    }

    @Override
    protected boolean onMouseClick(MouseInput input) {
        if (showEquipment && equipmentGrid != null && input.isRight()) {
            int index = equipmentGrid.itemAt(input.x(), input.y());
            if (index >= 0) {
                equipmentMenu(EquipmentSpec.Slot.values()[index], input.x(), input.y());
                return true;
            }
        }
        if (scroll.canScroll() && scroll.beginDrag(input.x(), input.y(), input.button(),
                RIGHT_X + RIGHT_W - SCROLLBAR_W, LIST_Y, SCROLLBAR_W, LIST_H, MIN_THUMB)) {
            return true;
        }
        int index = rowAt(input.x(), input.y());
        if (index < 0) {
            return false;
        }
        String id = visible.get(index).value();
        if (input.isLeft()) {
            toggle(id);
            return true;
        }
        if (input.isRight() && showEffects && included(id)) {
            effectMenu(id, input.x(), input.y());
            return true;
        }
        return false;
    }

    @Override
    protected boolean onMouseDrag(MouseDragInput input) {
        return scroll.drag(input.y(), LIST_Y, LIST_H, MIN_THUMB);
    }

    @Override
    protected boolean onMouseRelease(MouseInput input) {
        return scroll.release(input.button());
    }

    @Override
    protected boolean onMouseScroll(ScrollInput input) {
        if (input.x() >= RIGHT_X && input.x() < RIGHT_X + RIGHT_W && input.y() >= LIST_Y && input.y() < LIST_BOTTOM) {
            return scroll.scroll(input.deltaY());
        }
        return false;
    }

    @Override
    protected void renderBackground(KineticGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        KineticTheme.Palette theme = KineticTheme.current();
        KineticTheme.verticalSeparator(g, LEFT_X + LEFT_W + 4, TOP_Y, LIST_BOTTOM - TOP_Y);
        if (showEquipment) {
            renderEquipment(g);
            return;
        }
        g.scrollingText(tr(showEffects ? "column.effect" : "column.attribute"), RIGHT_X + 4, HEAD_Y,
                120, theme.mutedText(), false);
        int center = RIGHT_X + RIGHT_W / 2;
        if (showEffects) {
            g.scrollingTextCentered(tr("level_label"), LEVEL_X + LEVEL_W / 2, HEAD_Y, LEVEL_W, theme.mutedText(), false);
            g.scrollingTextCentered(tr("seconds_label"), SECONDS_X + SECONDS_W / 2, HEAD_Y, SECONDS_W, theme.mutedText(), false);
            g.scrollingTextCentered(tr("permanent_short"), PERMANENT_X + PERMANENT_W / 2, HEAD_Y, PERMANENT_W, theme.mutedText(), false);
        } else {
            g.scrollingTextCentered(tr("operation_label"), OPERATION_X + OPERATION_W / 2, HEAD_Y, OPERATION_W, theme.mutedText(), false);
            g.scrollingTextCentered(tr("value"), VALUE_X + VALUE_W / 2, HEAD_Y, VALUE_W, theme.mutedText(), false);
        }
        if (visible.isEmpty()) {
            g.scrollingTextCentered(tr("no_match"), center, LIST_Y + LIST_H / 2 - 4, RIGHT_W - 12, theme.mutedText(), false);
            return;
        }
        // Only rows that intersect the window are painted: with offset 30, first = 30 / 24 = 1 and
        // last = (30 + 264) / 24 + 2 = 14, capped at the list size.
        int offset = (int) Math.round(pixelOffset());
        int hovered = rowAt(mx, my);
        g.clipped(RIGHT_X, LIST_Y, RIGHT, LIST_BOTTOM, () -> {
            int first = Math.max(0, offset / ROW_H);
            int last = Math.min(visible.size(), (offset + LIST_H) / ROW_H + 2);
            for (int index = first; index < last; index++) {
                renderRow(g, index, LIST_Y + index * ROW_H - offset, index == hovered);
            }
        });
        if (scroll.canScroll()) {
            scroll.render(g, mx, my, RIGHT_X + RIGHT_W - SCROLLBAR_W, LIST_Y,
                    SCROLLBAR_W, LIST_H, MIN_THUMB);
        }
    }

    /**
     * Alternates the panel shade by index. A selected row gets a success outline and a filled
     * check box, and an unselected row gets a hover outline. Effect rows draw a 16-pixel icon and
     * shift the text by ROW_H - 4 = 20. On selected rows the label stops 4 pixels before the first
     * widget column so it does not run under the fields.
     */
    private void renderRow(KineticGraphics g, int index, int y, boolean hovered) {
        String id = visible.get(index).value();
        boolean ticked = included(id);
        int width = ROW_RIGHT - RIGHT_X;
        KineticTheme.surface(g, RIGHT_X, y + 1, width, ROW_H - 2,
                index % 2 == 0 ? KineticTheme.Surface.PANEL_ALT : KineticTheme.Surface.PANEL);
        if (ticked) {
            KineticTheme.indicatorOutline(g, RIGHT_X, y + 1, width, ROW_H - 2,
                    KineticTheme.Indicator.SUCCESS);
        } else {
            KineticTheme.stateOutline(g, RIGHT_X, y + 1, width, ROW_H - 2, false, hovered, false);
        }
        int boxY = y + (ROW_H - CHECK_SIZE) / 2;
        g.fill(CHECK_X, boxY, CHECK_X + CHECK_SIZE, boxY + CHECK_SIZE, KineticTheme.current().field());
        KineticTheme.stateOutline(g, CHECK_X, boxY, CHECK_SIZE, CHECK_SIZE, false, hovered, false);
        if (ticked) {
            KineticTheme.indicatorFill(g, CHECK_X + 3, boxY + 3, CHECK_SIZE - 6, CHECK_SIZE - 6,
                    KineticTheme.Indicator.SUCCESS);
        }
        int textX = CHECK_X + CHECK_SIZE + 5;
        if (showEffects) {
            var effect = KineticRegistries.mobEffects().get(KineticResourceIds.tryParse(id));
            if (effect != null) {
                g.effectIcon(effect, textX, y + 4, 16);
            }
            textX += ROW_H - 4;
        }
        int textRight = ticked ? (showEffects ? LEVEL_X : OPERATION_X) - 4 : ROW_RIGHT - 6;
        g.scrollingText(ItemCreatorEntryText.label(showEffects, id), textX, y + (ROW_H - 8) / 2,
                Math.max(0, textRight - textX), KineticTheme.current().text(), false);
    }

    private void renderEquipment(KineticGraphics g) {
        // The equipment tab draws only its title, at the header height used by the list columns.
        KineticTheme.Palette theme = KineticTheme.current();
        g.scrollingText(tr("equipment.title"), RIGHT_X + 4, HEAD_Y, RIGHT_W - 8, theme.mutedText(), false);
    }

    @Override
    protected void renderForeground(KineticGraphics g, int mx, int my, float pt) {
        if (potion) {
            return;
        }
        int px = LEFT_X;
        int py = TOP_Y;
        int size = PREVIEW_H;
        KineticTheme.itemSlot(g, px, py, LEFT_W, size, 2, false, false, false);
        String state = draft.entityId + draft.equipment();
        var level = Minecraft.getInstance().level;
        if (!state.equals(previewState) || previewEntity == null || previewEntity.level() != level) {
            previewEntity = null;
            previewState = state;
            var type = KineticRegistries.entityTypes().get(KineticResourceIds.tryParse(draft.entityId));
            if (type != null && level != null) {
                try {
                    if (type.create(level, EntitySpawnReason.LOAD) instanceof LivingEntity living) {
                        for (EquipmentSpec spec : draft.equipment()) {
                            living.setItemSlot(EquipmentSlot.valueOf(spec.slot().name()),
                                    KineticItemText.parse(spec.item()));
                        }
                        previewEntity = living;
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        preview.render(g, previewEntity, draft.entityId,
                px + 3, py + 3, LEFT_W - 6, size - 6,
                mx >= px && mx < px + LEFT_W && my >= py && my < py + size);
        registerPreviewZoomArea(preview, draft.entityId, px, py, LEFT_W, size);
    }

    @Override
    protected void renderTooltips(int mx, int my) {
        int index = rowAt(mx, my);
        if (index < 0) {
            return;
        }
        String id = visible.get(index).value();
        List<Component> lines = new ArrayList<>();
        Component name = ItemCreatorEntryText.name(showEffects, id);
        lines.add(name.copy().withStyle(ChatFormatting.GOLD));
        if (!name.getString().equals(id)) {
            lines.add(Component.literal(id).withStyle(ChatFormatting.GRAY));
        }
        if (!included(id)) {
            lines.add(tr("tick.tooltip"));
        } else if (showEffects) {
            EffectSpec spec = draft.effect(id);
            lines.add(tr("switch_state", tr("particles"), tr(spec.particles() ? "on" : "off")));
            lines.add(tr("switch_state", tr("icon"), tr(spec.icon() ? "on" : "off")));
            lines.add(tr("effect_menu.tooltip"));
        }
        showTooltip(lines);
    }

    /**
     * Trims surrounding spaces. Any runtime failure, including null text, gives null instead of an
     * exception.
     */
    private static Integer parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException error) {
            return null;
        }
    }

    /**
     * Same contract as parseInt. Text such as "NaN" still parses, so callers check Double.isFinite
     * where it matters.
     */
    private static Double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException error) {
            return null;
        }
    }

    /**
     * Whole values below one billion in magnitude print without a fraction, so 30.0 becomes "30".
     * Others use Double.toString, so 1.5 stays "1.5" and 2e9 becomes "2.0E9".
     */
    private static String number(double value) {
        return value == Math.rint(value) && Math.abs(value) < 1_000_000_000
                ? Long.toString((long) value) : Double.toString(value);
    }
}
