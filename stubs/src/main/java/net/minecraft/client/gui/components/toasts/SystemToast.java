// Stand-in for Minecraft's SystemToast: a title and message toast, updated in place when its id is shown already.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final SystemToastId id;
    private Component title;
    private Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public Component title() { return title; }

    public Component message() { return message; }

    @Override
    public Object getToken() { return id; }

    public void reset(Component title, Component message) {
        // The display time does not restart here, while Minecraft's reset marks the toast changed
        // so that its timer starts over.
        this.title = title;
        this.message = message;
    }

    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.addToast(new SystemToast(id, title, message));
    }

    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, Component message) {
        SystemToast shown = manager.getToast(SystemToast.class, id);
        if (shown == null) add(manager, id, title, message);
        else shown.reset(title, message);
    }

    public static class SystemToastId {
        final long displayTime;

        public SystemToastId(long displayTime) { this.displayTime = displayTime; }

        public SystemToastId() { this(5000L); }
    }
}
