// Stand-in for Minecraft's ToastManager: the toasts on screen, newest last; nothing is drawn.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToastManager {
    /**
     * Toasts never queue or expire here, unlike Minecraft's, which drops each one when its time
     * ends.
     */
    private final List<Toast> toasts = new ArrayList<>();

    public void addToast(Toast toast) { toasts.add(toast); }

    /** The shown toast of this class and token, or null. */
    public <T extends Toast> T getToast(Class<? extends T> type, Object token) {
        for (Toast toast : toasts) {
            if (type.isInstance(toast) && toast.getToken().equals(token)) return type.cast(toast);
        }
        return null;
    }

    public List<Toast> toasts() { return Collections.unmodifiableList(toasts); }

    public void clear() { toasts.clear(); }
}
