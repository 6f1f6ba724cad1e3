/*
 * Shows toasts through the host's toast manager and forwards dialogs to the page host of the
 * current screen. Each string toast id maps to one host toast id, kept for the game's lifetime, so
 * a later toast under the same string finds and updates the one shown. MenuItem describes context
 * menu entries, which pages pass on to their host.
 */
package dev.dorbetro.kineticcore.api.client.gui.overlay;

import dev.dorbetro.kineticcore.internal.client.gui.page.PageHost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

/** Toasts, and dialogs and menus over the current page. */
public final class KineticOverlays {
    /**
     * One entry per distinct string id, never removed, so the same string always yields the same
     * host id.
     */
    private static final Map<String, SystemToast.SystemToastId> IDS = new ConcurrentHashMap<>();

    private KineticOverlays() {}

    public static void toast(Component message) {
        // A fresh id per call, so these toasts never replace one another.
        SystemToast.add(Minecraft.getInstance().getToastManager(), new SystemToast.SystemToastId(), message, null);
    }

    /** A toast with the same id as one still shown replaces its text. */
    public static void toast(String id, Component message) {
        SystemToast.addOrUpdate(Minecraft.getInstance().getToastManager(),
                IDS.computeIfAbsent(id, ignored -> new SystemToast.SystemToastId()), message, null);
    }

    /** A yes/no dialog over the current page; false when the current screen hosts no page. */
    public static boolean openCurrentDialog(Component title, Component message, Component yes, Component no,
                                            Runnable onYes, Runnable onNo) {
        if (!(Minecraft.getInstance().screen instanceof PageHost host)) return false;
        host.openDialog(title, message, yes, no, onYes, onNo);
        return true;
    }

    /** A context menu entry: an action, a checkable choice, a red action, or a separator line. */
    public record MenuItem(Kind kind, Component label, Component tooltip, boolean checked, Runnable action) {
        public enum Kind { ACTION, CHOICE, DANGER, SEPARATOR }

        public static MenuItem action(Component label, Component tooltip, Runnable action) {
            return new MenuItem(Kind.ACTION, label, tooltip, false, action);
        }

        public static MenuItem choice(Component label, Component tooltip, boolean checked, Runnable action) {
            return new MenuItem(Kind.CHOICE, label, tooltip, checked, action);
        }

        public static MenuItem danger(Component label, Component tooltip, Runnable action) {
            return new MenuItem(Kind.DANGER, label, tooltip, false, action);
        }

        public static MenuItem separator() {
            // Separators carry an empty label and no tooltip or action, so code that runs menu
            // entries has to handle the null action.
            return new MenuItem(Kind.SEPARATOR, Component.empty(), null, false, null);
        }
    }
}
