/*
 * Pure math for an orbiting preview camera aimed at a box. view moves the camera distance units
 * back from a target after pitch and yaw rotations. projection sizes its depth range from that
 * distance and a reach. fitDistance picks a distance that frames a box, and axis and unitsPerPixel
 * turn screen directions and pixels back into world terms.
 */
package dev.dorbetro.kineticcore.internal.client.render.structure;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class PreviewCamera {
    public static final float FOV = 50.0f;
    public static final float MIN_DISTANCE = 0.75f;
    private PreviewCamera() {
    }
    // Smallest camera distance at which every corner of the box fits the view, with a small margin.
    public static float fitDistance(float sizeX, float sizeY, float sizeZ, float aspect) {
        float v = (float) Math.tan(Math.toRadians(FOV / 2.0));
        float h = v * Math.max(0.05f, aspect);
        // Same rotation order as view, so the fit matches a view with pitch 30 and yaw 225 centred
        // on the box.
        Matrix4f rotation = new Matrix4f()
                .rotateX((float) Math.toRadians(30.0))
                .rotateY((float) Math.toRadians(225.0));
        float distance = MIN_DISTANCE;
        Vector3f corner = new Vector3f();
        for (int i = 0; i < 8; i++) {
            corner.set(((i & 1) == 0 ? -sizeX : sizeX) / 2.0f,
                    ((i & 2) == 0 ? -sizeY : sizeY) / 2.0f,
                    ((i & 4) == 0 ? -sizeZ : sizeZ) / 2.0f);
            rotation.transformPosition(corner);
            // In camera space a corner at depth z stays in view when |x| <= h*(distance - z) and
            // |y| <= v*(distance - z), which solves to this bound; e.g. aspect 1 and a corner at z
            // 0, x 0.5 needs 0.5/0.466 ≈ 1.07.
            distance = Math.max(distance, corner.z + Math.max(Math.abs(corner.x) / h, Math.abs(corner.y) / v));
        }
        return distance * 1.06f;
    }
    public static float radius(float sizeX, float sizeY, float sizeZ) {
        return (float) Math.sqrt(sizeX * sizeX + sizeY * sizeY + sizeZ * sizeZ) / 2.0f;
    }
    public static Matrix4f view(float yaw, float pitch, float distance, float targetX, float targetY, float targetZ) {
        return new Matrix4f()
                .translate(0.0f, 0.0f, -distance)
                .rotateX((float) Math.toRadians(pitch))
                .rotateY((float) Math.toRadians(yaw))
                .translate(-targetX, -targetY, -targetZ);
    }
    public static Matrix4f projection(float aspect, float distance, float blocksReach) {
        // Near grows with distance but stays in 0.05..1; e.g. distance 10 gives near 0.2 and, with
        // reach 5, far 55.
        float near = Math.max(0.05f, Math.min(1.0f, distance * 0.02f));
        float far = Math.max(near * 2.0f, distance + blocksReach + 40.0f);
        return new Matrix4f().perspective((float) Math.toRadians(FOV), Math.max(0.05f, aspect), near, far);
    }
    public static float reach(
            float sizeX, float sizeY, float sizeZ,
            float targetX, float targetY, float targetZ) {
        float dx = targetX - sizeX / 2.0f;
        float dy = targetY - sizeY / 2.0f;
        float dz = targetZ - sizeZ / 2.0f;
        // Target-to-centre distance plus half the diagonal bounds how far any point of a box
        // spanning 0..size can be from the target.
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz) + radius(sizeX, sizeY, sizeZ);
    }
    public static Vector3f axis(float yaw, float pitch, float x, float y, float z) {
        // Negated angles in reverse order undo view's rotation, mapping a camera-space direction
        // such as (1,0,0) to world space.
        return new Vector3f(x, y, z)
                .rotateX((float) -Math.toRadians(pitch))
                .rotateY((float) -Math.toRadians(yaw));
    }
    public static float unitsPerPixel(float distance, float viewHeight) {
        return 2.0f * distance * (float) Math.tan(Math.toRadians(FOV / 2.0)) / Math.max(1, viewHeight);
    }
}
