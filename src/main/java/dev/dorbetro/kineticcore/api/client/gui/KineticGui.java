/*
 * Opens a page in a new host screen whose parent is the screen open now, and reads back the page
 * of the current screen.
 */
package dev.dorbetro.kineticcore.api.client.gui;

import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.internal.client.gui.page.PageHost;
import dev.dorbetro.kineticcore.internal.client.gui.screen.KineticScreen;

import net.minecraft.client.Minecraft;

/** Opens pages in a host screen. */
public final class KineticGui {
    private KineticGui() {}

    /** Shows the page over the current screen, which it returns to when it goes back. */
    public static void openChild(KineticPage page) {
        Minecraft minecraft = Minecraft.getInstance();
        // The current screen, which may be null, becomes the parent the page returns to.
        minecraft.setScreen(new KineticScreen(page, minecraft.screen));
    }

    /** The page of the current screen, or null when that is not a page's host. */
    public static KineticPage currentPage() {
        return Minecraft.getInstance().screen instanceof PageHost host ? host.page() : null;
    }
}
