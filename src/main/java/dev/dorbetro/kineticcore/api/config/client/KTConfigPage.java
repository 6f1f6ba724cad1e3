/*
 * Holds one config screen page as immutable data. A builder starts it with an empty description,
 * local scope and immediate apply, collects entries and actions in call order, and copies both
 * lists on build.
 */
package dev.dorbetro.kineticcore.api.config.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** A page of the mod's config screen: its settings, then its action buttons. */
public record KTConfigPage(String id, Component title, Component description, KTConfigScope scope, ApplyTiming applyTiming,
                           List<KTConfigEntry<?>> entries, List<Action> actions) {
    /** When an edit reaches the setting: IMMEDIATE sets it as the player types or clicks. */
    public enum ApplyTiming { IMMEDIATE }

    public record Action(String id, Component label, Runnable run, Component tooltip) {}

    public static Builder builder(String id, Component title) { return new Builder(id, title); }

    public static final class Builder {
        private final String id;
        private final Component title;
        private Component description = Component.empty();
        private KTConfigScope scope = KTConfigScope.LOCAL_INSTALLATION;
        private ApplyTiming applyTiming = ApplyTiming.IMMEDIATE;
        private final List<KTConfigEntry<?>> entries = new ArrayList<>();
        private final List<Action> actions = new ArrayList<>();

        /**
         * Private, so every page starts from builder(id, title).
         */
        private Builder(String id, Component title) {
            this.id = id;
            this.title = title;
        }

        public Builder pageDescription(Component description) { this.description = description; return this; }

        public Builder scope(KTConfigScope scope) { this.scope = scope; return this; }

        public Builder applyTiming(ApplyTiming applyTiming) { this.applyTiming = applyTiming; return this; }

        public Builder entry(KTConfigEntry<?> entry) { entries.add(entry); return this; }

        /**
         * Actions keep the order they were added in; each wraps its arguments unchanged in an
         * Action.
         */
        public Builder action(String id, Component label, Runnable run, Component tooltip) {
            actions.add(new Action(id, label, run, tooltip));
            return this;
        }

        /** An RGB colour, typed as six hex digits. */
        public Builder color(String id, Component label, Supplier<Integer> getter, Consumer<Integer> setter, int defaultRgb,
                             Component tooltip) {
            // Parses hex, so "FF8000" gives 0xFF8000; any length other than six, such as "FFF",
            // gives null, and so does a signed negative like "-12345".
            return entry(new KTConfigEntry<>(id, label, tooltip, KTConfigEntry.Type.COLOR, defaultRgb, getter, setter, text -> {
                try {
                    int rgb = Integer.parseInt(text.trim(), 16);
                    // The length is checked on the trimmed text, so spaces around the digits are
                    // allowed.
                    return text.trim().length() == 6 && rgb >= 0 ? rgb : null;
                } catch (NumberFormatException invalid) {
                    return null;
                }
            }));
        }

        public KTConfigPage build() {
            // Copied, so entries or actions added to the builder later do not change a built page.
            return new KTConfigPage(id, title, description, scope, applyTiming, List.copyOf(entries), List.copyOf(actions));
        }
    }
}
