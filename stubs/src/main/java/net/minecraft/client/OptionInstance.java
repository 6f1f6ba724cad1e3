// Stand-in for Minecraft's OptionInstance: one settable client option value.
package net.minecraft.client;

public class OptionInstance<T> {
    /**
     * The value is fixed at construction, since this stub has no set, unlike Minecraft's
     * OptionInstance.
     */
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
