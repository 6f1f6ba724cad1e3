// Stand-in for Minecraft's LanguageManager: the chosen language code; choosing one loads its table.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class LanguageManager {
    private String selected = "en_us";

    public String getSelected() { return selected; }

    public void setSelected(String code) {
        selected = code;
        // Unlike the game, which applies the chosen code on the next resource reload, this loads
        // and injects its table at once.
        Language.inject(Language.loadFrom(code));
    }
}
