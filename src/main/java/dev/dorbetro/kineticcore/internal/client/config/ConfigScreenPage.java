/*
 * Builds a config screen from KTConfigApi's pages. The left side has a back button and one button
 * per page. For the selected page, a scrolling list holds one row per entry followed by one row
 * per action. Boolean entries become toggles; every other entry becomes a text field whose text is
 * parsed on each change and written straight to the entry. renderBackground draws the labels at
 * the same rows with the same scroll offset, so widgets and labels stay aligned.
 */
package dev.dorbetro.kineticcore.internal.client.config;

import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.scroll.KineticScrollController;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.config.client.KTConfigApi;
import dev.dorbetro.kineticcore.api.config.client.KTConfigEntry;
import dev.dorbetro.kineticcore.api.config.client.KTConfigPage;
import dev.dorbetro.kineticcore.api.text.KineticI18n;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

/**
 * The mod's config screen: the registered pages on the left; on the right the chosen page's settings, each set as
 * it is edited, and then the page's action buttons.
 */
public final class ConfigScreenPage extends KineticPage {
    /**
     * Design-space layout: the list fills LIST_X to RIGHT and LIST_Y to BOTTOM, each entry or
     * action takes one ROW, and fields start at FIELD_X with width FIELD_W.
     */
    private static final int LIST_X = 162, LIST_Y = 48, RIGHT = 636, BOTTOM = 356, ROW = 22, FIELD_X = 430, FIELD_W = 180;
    private final KineticScrollController scroll = new KineticScrollController();
    /**
     * Index into KTConfigApi.pages(). It is kept across rebuilds and may exceed the current list,
     * which page() clamps.
     */
    private int selected;

    public ConfigScreenPage() { super(tr("title")); }

    private static Component tr(String key) { return KineticI18n.translatable("gui.kineticcore.config." + key); }

    private KTConfigPage page() {
        List<KTConfigPage> pages = KTConfigApi.pages();
        // Clamps to the last page, so with 3 pages and selected 5, page 2 is shown. Returns null
        // when no page is registered.
        return pages.isEmpty() ? null : pages.get(Math.min(selected, pages.size() - 1));
    }

    @Override
    protected void build(KineticUi ui) {
        ui.button(4, 4, 40).text(tr("back")).onClick(this::navigateBack).build();
        List<KTConfigPage> pages = KTConfigApi.pages();
        for (int i = 0; i < pages.size(); i++) {
            int index = i;
            // Choosing a page resets the scroll and rebuilds, because rows are created only in
            // build.
            ui.button(4, 28 + i * 24, 150).text(pages.get(i).title()).onClick(() -> {
                selected = index;
                scroll.setOffset(0);
                rebuild();
            }).build().setSelected(i == selected);
        }
        KTConfigPage page = page();
        if (page == null) return;
        // Content height is one ROW per entry and per action, against a viewport of BOTTOM -
        // LIST_Y = 308 pixels, scrolling one row at a time; for example, 20 rows give 440 pixels
        // of content.
        scroll.updateContent((page.entries().size() + page.actions().size()) * ROW, BOTTOM - LIST_Y, ROW);
        // The controller's offset is in rows, so it is multiplied by ROW to give the pixel shift
        // the viewport applies.
        KineticUi rows = ui.scrollViewport(LIST_X, LIST_Y, RIGHT, BOTTOM, () -> scroll.offset() * ROW);
        int y = LIST_Y;
        for (KTConfigEntry<?> entry : page.entries()) {
            if (entry.type() == KTConfigEntry.Type.BOOLEAN) {
                // BOOLEAN entries are read as a Boolean, and each toggle change is written through
                // entry::set.
                rows.toggle(FIELD_X, y, FIELD_W).value((Boolean) entry.getter().get()).labels(tr("on"), tr("off"))
                        .tooltip(entry.tooltip()).onChange(entry::set).build();
            } else {
                // Text fields start from text(entry) and, on every edit, set the entry whenever
                // parse returns a value.
                rows.textField(FIELD_X, y, FIELD_W).value(text(entry)).maxLength(4096).tooltip(entry.tooltip()).onChange(value -> {
                    // Text that stands for no value leaves the setting as it was.
                    Object parsed = parse(entry, value);
                    if (parsed != null) entry.set(parsed);
                }).build();
            }
            // Rows advance by ROW, matching the label positions computed in renderBackground.
            y += ROW;
        }
        // Action buttons follow the last entry in the same scroll area.
        for (KTConfigPage.Action action : page.actions()) {
            rows.button(LIST_X + 4, y, 240).text(action.label()).tooltip(action.tooltip()).onClick(action.run()).build();
            y += ROW;
        }
    }

    /**
     * Shows the current value as editable text. Colours become six hex digits (0xFF8800 gives
     * FF8800). Lists are joined with a comma and a space so that parse can split them back.
     * Anything else uses String.valueOf.
     */
    private static String text(KTConfigEntry<?> entry) {
        Object value = entry.getter().get();
        if (entry.type() == KTConfigEntry.Type.COLOR) return String.format("%06X", value);
        return value instanceof List<?> list ? list.stream().map(String::valueOf).collect(Collectors.joining(", ")) : String.valueOf(value);
    }

    /** Lists are typed comma separated; an integer list with a value that is no integer stands for nothing. */
    static Object parse(KTConfigEntry<?> entry, String text) {
        // An entry's own parser takes precedence, and its result, null included, is returned as
        // is.
        if (entry.parser() != null) return entry.parser().apply(text);
        // Splits on a comma plus any following whitespace, so "1, 2,3" gives the parts 1, 2 and 3.
        // Blank text gives an empty list. ConfigListEditorValues.resultFor then maps the parts for
        // this entry.
        List<?> values = ConfigListEditorValues.resultFor(entry, text.isBlank() ? List.of() : List.of(text.split(",\\s*")));
        // For an INTEGER_LIST, any element that is not an Integer turns the whole result into
        // null, so "1, x" leaves the setting unchanged; other types get the list.
        return entry.type() == KTConfigEntry.Type.INTEGER_LIST && !values.stream().allMatch(Integer.class::isInstance) ? null : values;
    }

    @Override
    protected boolean onMouseScroll(ScrollInput input) { return scroll.scroll(input.deltaY()); }

    @Override
    protected void renderBackground(KineticGraphics g, int mx, int my, float pt) {
        KineticTheme.Palette palette = KineticTheme.current();
        KineticTheme.panel(g, 0, 0, width(), height());
        // The title is centred at x 320, the canvas centre, within at most 288 pixels.
        g.scrollingTextCentered(title(), 320, 8, 288, palette.text(), false);
        // A separator just left of the list area.
        KineticTheme.verticalSeparator(g, LIST_X - 4, 28, BOTTOM - 28);
        KTConfigPage page = page();
        if (page == null) return;
        g.scrollingText(page.description(), LIST_X + 4, 32, RIGHT - LIST_X - 8, palette.mutedText(), false);
        g.clipped(LIST_X, LIST_Y, RIGHT, BOTTOM, () -> {
            for (int i = 0; i < page.entries().size(); i++) {
                KTConfigEntry<?> entry = page.entries().get(i);
                // Same row formula as build: entry i sits at LIST_Y + i * ROW, minus the scroll
                // offset in rows, so with an offset of 2 the entry i = 2 lands at LIST_Y.
                int y = LIST_Y + (i - scroll.offset()) * ROW;
                // Label width stops 28 pixels short of the field column.
                g.scrollingText(entry.label(), LIST_X + 4, y + 6, FIELD_X - LIST_X - 28, palette.text(), false);
            }
        });
    }
}
