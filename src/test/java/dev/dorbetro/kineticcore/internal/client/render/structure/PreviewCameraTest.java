/*
 * Checks PreviewCamera's JOML matrices against each other. fitDistance must just frame a 10 by 4
 * by 6 box at yaw 225 and pitch 30, axis must undo the view rotation, and unitsPerPixel must turn
 * pixels into units at the target depth.
 */
package dev.dorbetro.kineticcore.internal.client.render.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

class PreviewCameraTest {
    private static final float SX = 10, SY = 4, SZ = 6, ASPECT = 2;

    /** The largest |NDC| coordinate of the box's corners seen from the opening angle at this distance. */
    private static float widestCorner(float distance) {
        // Built as projection times view, so each corner is first moved into view space, orbiting
        // the box centre at the given distance, and then projected.
        Matrix4f clip = PreviewCamera.projection(ASPECT, distance, PreviewCamera.reach(SX, SY, SZ, SX / 2, SY / 2, SZ / 2))
                .mul(PreviewCamera.view(225, 30, distance, SX / 2, SY / 2, SZ / 2));
        float widest = 0;
        for (int i = 0; i < 8; i++) {
            // Bits 0, 1 and 2 of i each pick 0 or the full size on x, y and z, so i = 5 (binary
            // 101) is the corner (SX, 0, SZ).
            Vector4f p = clip.transform(new Vector4f((i & 1) * SX, (i >> 1 & 1) * SY, (i >> 2) * SZ, 1));
            widest = Math.max(widest, Math.max(Math.abs(p.x / p.w), Math.abs(p.y / p.w)));
        }
        return widest;
    }

    @Test
    void fitDistanceJustFitsTheBoxAtTheOpeningAngle() {
        float fit = PreviewCamera.fitDistance(SX, SY, SZ, ASPECT);
        assertTrue(widestCorner(fit) <= 1, "fits with its margin");
        // Ten percent closer must already push a corner out of view, which bounds any padding in
        // fitDistance.
        assertTrue(widestCorner(fit * 0.9F) > 1, "no slack beyond the margin");
        // An empty box still gets MIN_DISTANCE times 1.06, not a distance of zero.
        assertEquals(PreviewCamera.MIN_DISTANCE * 1.06F, PreviewCamera.fitDistance(0, 0, 0, 1), 1e-5);
    }

    @Test
    void axisUndoesTheViewRotationSoPickRaysMatchTheDrawnCamera() {
        float yaw = 37, pitch = -120, distance = 9;
        Vector3f target = new Vector3f(1, 2, 3);
        Matrix4f view = PreviewCamera.view(yaw, pitch, distance, target.x, target.y, target.z);
        // The eye that picking uses sits at the origin of view space, looking down -Z.
        Vector3f eye = view.transformPosition(PreviewCamera.axis(yaw, pitch, 0, 0, distance).add(target));
        // axis turns the view-space offset (0, 0, distance) into world space. Plus the target,
        // that is the eye, which view must send back to the origin.
        assertEquals(0, eye.length(), 1e-4);
        Vector3f ahead = view.transformDirection(PreviewCamera.axis(yaw, pitch, 0, 0, -1));
        // Pitch -120 lies beyond ±90, so the inverse must also hold for a camera turned past
        // vertical.
        assertEquals(-1, ahead.z, 1e-5);
    }

    @Test
    void unitsPerPixelMovesAPointOnePixelAtTheTargetDepth() {
        float distance = 10, height = 200;
        // Ten pixels' worth of units along the rotated up axis, at distance 10 in a view 200
        // pixels high.
        Vector3f up = PreviewCamera.axis(0, 30, 0, PreviewCamera.unitsPerPixel(distance, height) * 10, 0);
        Vector4f p = PreviewCamera.projection(1, distance, 5).mul(PreviewCamera.view(0, 30, distance, 0, 0, 0))
                .transform(new Vector4f(up, 1));
        // Ten pixels up in a view 200 pixels high is a tenth of the half-height in NDC.
        assertEquals(0.1F, p.y / p.w, 1e-4);
    }
}
