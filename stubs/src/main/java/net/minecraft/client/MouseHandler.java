// Stand-in for Minecraft's MouseHandler: the pointer in window pixels; presses, moves with a button held, and the
// wheel reach the open screen in GUI coordinates (window pixels divided by the GUI scale).
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x;
    private double y;
    private int held = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private double scale() { return minecraft.getWindow().getGuiScale(); }

    public void onMove(double x, double y) {
        double dx = x - this.x;
        double dy = y - this.y;
        this.x = x;
        this.y = y;
        // With no screen open this stub only stores the pointer, while Minecraft's MouseHandler
        // turns the player when the pointer is grabbed.
        if (held >= 0 && minecraft.screen != null) {
            minecraft.screen.mouseDragged(x / scale(), y / scale(), held, dx / scale(), dy / scale());
        }
    }

    public void onPress(int button, boolean down) {
        if (down) held = button;
        else if (held == button) held = -1;
        if (minecraft.screen == null) return;
        if (down) minecraft.screen.mouseClicked(x / scale(), y / scale(), button);
        else minecraft.screen.mouseReleased(x / scale(), y / scale(), button);
    }

    public void onScroll(double scrollX, double scrollY) {
        if (minecraft.screen != null) minecraft.screen.mouseScrolled(x / scale(), y / scale(), scrollX, scrollY);
    }
}
