/*
 * Base page for item creator screens. It keeps the game running while open, resolves translation
 * keys under the item creator namespace, and draws a themed panel with the title across the top.
 */
package dev.dorbetro.kineticcore.internal.client.editor.itemcreator;

import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.text.KineticI18n;

import net.minecraft.network.chat.Component;

public abstract class ItemCreatorPage extends KineticPage {
    /**
     * The title argument is a key suffix that is translated through tr.
     */
    protected ItemCreatorPage(String title) { super(tr(title)); setPausesGame(false); }
    /**
     * For example, tr("no_records") resolves the key gui.kineticcore.item_creator.no_records.
     */
    public static Component tr(String key, Object... args) { return KineticI18n.translatable("gui.kineticcore.item_creator." + key, args); }
    protected void header(KineticUi ui, String back) {
        // Back asks like Escape does, so unsaved changes get the discard prompt.
        ui.button(4, 4, 40).text(tr(back)).onClick(() -> { if (!onCloseRequested()) navigateBack(); }).build();
    }
    @Override protected void renderBackground(KineticGraphics g, int mx, int my, float pt) {
        KineticTheme.panel(g, 0, 0, width(), height());
        g.scrollingTextCentered(title(), 320, 8, 288, 0xFFFFAA00, false);
    }
}
