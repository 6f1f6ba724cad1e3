/*
 * Puts a KineticStructureView showing a solid 8 by 8 by 8 stone cube on a page and drives it with
 * mouse and key events through GuiPlayer. Frames are rendered with the pointer at the view centre,
 * and StructurePreviewRuntime builds the preview over several frames; its progress for the
 * snapshot and cut height shows how far the build got. The second test covers picking of markers
 * and cells against depth and the cut, orbit, reset, zoom toward the cursor, panning by drag and
 * arrow key, and a camera state that is saved, restored and applied to a view whose snapshot comes
 * later.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbetro.kineticcore.api.client.gui.GuiPlayer;
import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.world.structure.KineticBlockSnapshot;
import dev.dorbetro.kineticcore.internal.client.render.structure.PreviewCamera;
import dev.dorbetro.kineticcore.internal.client.render.structure.StructurePreviewRuntime;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class KineticStructureViewTest {
    /** The view's centre and its compass: the Y letter sits 18 px above the compass centre at the opening angle. */
    private static final int CX = 250, CY = 150, Y_LETTER_X = 374, Y_LETTER_Y = 206;

    @TempDir
    Path config;
    /**
     * The same instance is placed on the page by open and queried by the assertions.
     */
    private final KineticStructureView view = new KineticStructureView(100, 50, 300, 200);
    private final KineticBlockSnapshot cube = cube();
    private GuiPlayer player;

    private static KineticBlockSnapshot cube() {
        KineticBlockSnapshot.Builder builder = KineticBlockSnapshot.builder(8, 8, 8);
        // Index i walks x fastest, then y, then z, filling all 512 cells.
        for (int i = 0; i < 512; i++) {
            builder.set(i % 8, i / 8 % 8, i / 64, Blocks.STONE.defaultBlockState());
        }
        return builder.build();
    }

    private void open() {
        player = new GuiPlayer(config);
        KineticGui.openChild(new KineticPage(Component.literal("view")) {
            @Override
            protected void build(KineticUi ui) {
                ui.add(view);
            }
        });
        // The snapshot is set after the page opens, on the instance the page already holds.
        view.setSnapshot(cube);
    }

    private void frame() {
        // Renders one frame with the mouse at the view centre.
        player.mc.gameRenderer.render(CX, CY, 0);
    }

    private void drag(int button, int dx, int dy) {
        player.move(CX, CY);
        // Press, move and release in this order make a drag of dx, dy from the centre with the
        // given button.
        player.mc.mouseHandler.onPress(button, true);
        player.move(CX + dx, CY + dy);
        player.mc.mouseHandler.onPress(button, false);
    }

    private Vector3f target() {
        var t = view.cameraState().target();
        // Without an explicit target, the cube's centre 4,4,4 is used, so the dot products below
        // compare against the centre.
        return t == null ? new Vector3f(4, 4, 4) : new Vector3f((float) t.x, (float) t.y, (float) t.z);
    }

    @Test
    void aShownSnapshotBuildsThroughTheFramesAndReleaseFreesIt() {
        open();
        frame();
        // The first frame only submits: still building, so the compass is not there to click.
        player.click(Y_LETTER_X, Y_LETTER_Y);
        assertEquals(30, view.pitch());
        // Capped at 100 frames, so a stalled build fails the assertion below instead of looping.
        for (int frames = 0; frames < 100 && StructurePreviewRuntime.progress(cube, view.cutY()) < 1; frames++) {
            frame();
        }
        assertEquals(1, StructurePreviewRuntime.progress(cube, view.cutY()));
        frame();
        // Built: the compass shows, and its Y letter turns the view to look down.
        player.click(Y_LETTER_X, Y_LETTER_Y);
        assertEquals(90, view.pitch());
        view.release();
        // Release drops the built preview, so its progress goes back to 0.
        assertEquals(0, StructurePreviewRuntime.progress(cube, view.cutY()));
    }

    @Test
    void pointerKeysAndCameraStateDriveTheView() {
        open();
        frame();
        List<String> picks = new ArrayList<>();
        view.setPickListener(new KineticStructureView.PickListener() {
            @Override
            public void clicked(KineticStructureView.Marker marker, MouseInput click) {
            }

            @Override
            public void clicked(KineticStructureView.Marker marker, BlockPos cell, int scale, MouseInput click) {
                // Records the marker key or a dash, then the cell and the scale, for each click.
                picks.add((marker == null ? "-" : marker.key()) + " " + cell + " " + scale);
            }

            @Override
            public void activated(KineticStructureView.Marker marker) {
                picks.add("open " + marker.key());
            }
        });

        // A marker behind the front blocks is not picked through them; the cell in front is.
        view.setMarkers(List.of(new KineticStructureView.Marker("inner", Component.literal("inner"), 3, 3, 3, 5, 5, 5)));
        assertNull(view.markerAt(CX, CY));
        BlockPos front = view.cellAt(CX, CY);
        // At the opening angle the visible faces of the cube are x 7, y 7 and z 0, so the front
        // cell lies on one of them.
        assertTrue(front.getX() == 7 || front.getY() == 7 || front.getZ() == 0, "a face seen from +x, above, -z: " + front);
        assertEquals(front, view.blockAt(CX, CY));
        // x 100 is the view's left edge, outside the rendered model.
        assertNull(view.cellAt(100, CY), "the frame is not the model");
        // Cut at 2, the layers above are gone: nothing hides the marker, and the cells hit are below the cut.
        view.setCutY(2);
        assertEquals("inner", view.markerAt(CX, CY).key());
        assertEquals(1, view.cellAt(CX, CY + 40).getY());
        // Integer.MAX_VALUE lifts the cut above every layer, showing the whole cube again.
        view.setCutY(Integer.MAX_VALUE);

        // A marker in front wins over the blocks; clicks reach the listener, a double click opens it.
        view.setMarkers(List.of(new KineticStructureView.Marker("all", Component.literal("all"), -1, -1, -1, 9, 9, 9)));
        assertEquals("all", view.markerAt(CX, CY).key());
        // The marker encloses the whole cube, so it hides every cell and cellAt gives null.
        assertNull(view.cellAt(CX, CY));
        player.click(CX, CY);
        player.click(CX, CY);
        // Each click reports the marker with a null cell and scale 1, and the second click in a
        // row also activates it.
        assertEquals(List.of("all null 1", "all null 1", "open all"), picks);

        // Left drag orbits 0.8 degrees a pixel; a double click on empty space resets.
        view.setMarkers(List.of());
        drag(GLFW.GLFW_MOUSE_BUTTON_LEFT, 10, 5);
        // Yaw starts at -135 and pitch at 30; 10 px right adds 8 degrees and 5 px down adds 4,
        // giving -127 and 34.
        assertEquals(-127, view.yaw(), 1e-3);
        assertEquals(34, view.pitch(), 1e-3);
        // The point 105,55 lies inside the view but off the model.
        player.click(105, 55);
        player.click(105, 55);
        // The reset yaw is -135, which plus 360 is 225.
        assertEquals(225, view.yaw() + 360, 1e-3);
        assertEquals(30, view.pitch());

        // The wheel zooms 1.2 times toward the cursor: the target moves to the cursor's side.
        Vector3f right = PreviewCamera.axis(view.yaw(), view.pitch(), 1, 0, 0);
        player.wheel(CX + 60, CY, 1);
        // One wheel notch zooms by a factor of 1.2.
        assertEquals(1.2F, view.zoom(), 1e-4);
        float before = target().dot(right);
        // The centre's projection on the axis is 4 times the sum of the axis components; the
        // target has to exceed it by more than 0.1.
        assertTrue(before > 4 * (right.x + right.y + right.z) + 0.1F, "moved toward the cursor");
        // Right drag and the left arrow both pan the model right, so the target moves left.
        drag(GLFW.GLFW_MOUSE_BUTTON_RIGHT, 20, 0);
        float dragged = target().dot(right);
        assertTrue(dragged < before);
        // The arrow key reaches the view only after this click gives it keyboard focus.
        player.click(CX, CY); // focus
        player.key(GLFW.GLFW_KEY_LEFT);
        assertTrue(target().dot(right) < dragged);

        // The camera state round-trips, also when restored before a snapshot arrives.
        KineticStructureView.CameraState saved = view.cameraState();
        view.resetView();
        view.restoreCamera(saved);
        assertEquals(saved, view.cameraState());
        // A new view gets the saved state before it has any snapshot; setting the snapshot
        // afterwards must not overwrite the target or the zoom.
        KineticStructureView later = new KineticStructureView(0, 0, 300, 200);
        later.restoreCamera(saved);
        later.setSnapshot(cube);
        assertEquals(saved.target(), later.cameraState().target());
        assertEquals(saved.zoom(), later.zoom());
        // Once a snapshot is present, the displayed target is filled in.
        assertNotNull(later.cameraState().displayedTarget());
    }
}
