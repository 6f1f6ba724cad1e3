/*
 * Scrollable list of preset entries with fixed 24-pixel rows. The caller supplies the icon, name,
 * tooltip and click handling as functions. Rows alternate two panel shades, and the row whose id
 * matches currentId gets a warning outline while the other rows get a hover outline. Left and
 * right clicks go to the caller's handler, and other buttons are left to the base list.
 */
package dev.dorbetro.kineticcore.internal.client.editor.itemcreator;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.KineticRowList;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class ItemCreatorRecordList extends KineticRowList<ItemCreatorPresets.Entry> {
    static final int ROW_HEIGHT = 24;
    private final Supplier<String> currentId;
    private final Function<ItemCreatorPresets.Entry, ItemStack> icon;
    private final Function<ItemCreatorPresets.Entry, Component> name;
    private final Function<ItemCreatorPresets.Entry, Component> details;
    private final BiConsumer<ItemCreatorPresets.Entry, MouseInput> onClick;

    ItemCreatorRecordList(int x, int y, int width, int height, Supplier<String> currentId,
                          Function<ItemCreatorPresets.Entry, ItemStack> icon,
                          Function<ItemCreatorPresets.Entry, Component> name,
                          Function<ItemCreatorPresets.Entry, Component> details,
                          BiConsumer<ItemCreatorPresets.Entry, MouseInput> onClick) {
        super(x, y, width, height, ROW_HEIGHT);
        this.currentId = currentId;
        this.icon = icon;
        this.name = name;
        this.details = details;
        this.onClick = onClick;
    }

    @Override protected void renderRowBackground(KineticGraphics graphics, int index, int x, int y,
                                                 int width, int height, boolean hovered, boolean selected) {
        // Row surfaces are inset by one pixel at the top and bottom, so adjacent rows show a gap
        // between them.
        KineticTheme.surface(graphics, x, y + 1, width, height - 2,
                index % 2 == 0 ? KineticTheme.Surface.PANEL_ALT : KineticTheme.Surface.PANEL);
        // currentId is read on every render, so the highlight follows the active entry without the
        // list being rebuilt.
        if (items().get(index).id().equals(currentId.get()))
            KineticTheme.indicatorOutline(graphics, x, y + 1, width, height - 2, KineticTheme.Indicator.WARNING);
        else
            KineticTheme.stateOutline(graphics, x, y + 1, width, height - 2, false, hovered, false);
    }

    @Override protected void renderRow(KineticGraphics graphics, ItemCreatorPresets.Entry item, int index,
                                       int x, int y, int width, int height, boolean hovered, boolean selected) {
        graphics.item(icon.apply(item), x + 4, y + 4);
        // The name starts at x + 24 and spans width - 28, so it ends 4 pixels before the right
        // edge, matching the icon's 4-pixel left inset.
        graphics.scrollingText(name.apply(item), x + 24, y + 8, width - 28, KineticTheme.current().text(), false);
    }

    @Override protected boolean onRowClick(ItemCreatorPresets.Entry item, int index, MouseInput input) {
        // Returning false for other buttons leaves the event unhandled by this row.
        if (!input.isLeft() && !input.isRight()) return false;
        onClick.accept(item, input);
        return true;
    }

    /**
     * The details function supplies the hover tooltip for each row.
     */
    @Override protected Component rowTooltip(ItemCreatorPresets.Entry item, int index) { return details.apply(item); }
    @Override protected Component emptyText() { return ItemCreatorPage.tr("no_records"); }
}
