/*
 * Drives StructurePreviewPip.renderToTexture with stone-filled snapshots. This checks how meshes
 * are built over several frames, cached per snapshot and cut height, and freed by release.
 * progress and release are static and take a snapshot, so mesh state outlives any one pip.
 * RenderPass.draws counts draw calls, which tells whether geometry was actually drawn.
 */
package dev.dorbetro.kineticcore.internal.client.render.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.dorbetro.kineticcore.api.world.structure.KineticBlockSnapshot;

import java.nio.file.Path;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class StructurePreviewPipTest {
    @TempDir
    Path config;
    private StructurePreviewPip pip;

    @BeforeEach
    void start() {
        Launcher.boot(config);
        pip = new StructurePreviewPip(new MultiBufferSource.BufferSource());
    }

    private static KineticBlockSnapshot stone(int x, int y, int z) {
        KineticBlockSnapshot.Builder builder = KineticBlockSnapshot.builder(x, y, z);
        // i walks the volume with x changing fastest: x = i % x, y = i / x % y, z = i / x / y. For
        // 2 by 2 by 2, i = 6 gives (0, 1, 1).
        for (int i = 0; i < x * y * z; i++) {
            builder.set(i % x, i / x % y, i / x / y, Blocks.STONE.defaultBlockState());
        }
        return builder.build();
    }

    private static StructurePreviewPip.State state(KineticBlockSnapshot snapshot, int cutY) {
        // Every argument except the snapshot and the cut is fixed, with no overlay.
        return new StructurePreviewPip.State(snapshot, cutY, 225, 30, 20, 1, 1, 1, 0, 0, 200, 100, null, PreviewOverlay.EMPTY);
    }

    @Test
    void meshingStopsAtTheFrameBudgetAndResumesUntilItDraws() {
        // 96 × 64 × 96 is 589,824 stone blocks, too many for one frame's meshing budget.
        KineticBlockSnapshot big = stone(96, 64, 96);
        StructurePreviewPip.State state = state(big, Integer.MAX_VALUE);
        int draws = RenderPass.draws;
        pip.renderToTexture(state, new PoseStack());
        float progress = StructurePreviewPip.progress(big, Integer.MAX_VALUE);
        assertTrue(progress > 0 && progress < 1, "one frame meshes part of it: " + progress);
        assertFalse(pip.textureIsReadyToBlit(state));
        int frames = 1;
        // frames++ < 5000 caps the loop, so a stalled mesher fails the assertion below instead of
        // hanging.
        while (StructurePreviewPip.progress(big, Integer.MAX_VALUE) < 1 && frames++ < 5000) {
            pip.renderToTexture(state, new PoseStack());
            float now = StructurePreviewPip.progress(big, Integer.MAX_VALUE);
            // Progress must never go down from one frame to the next.
            assertTrue(now >= progress);
            progress = now;
        }
        assertEquals(1, StructurePreviewPip.progress(big, Integer.MAX_VALUE));
        assertTrue(pip.textureIsReadyToBlit(state), "the finished frame is the one the texture holds");
        // Over all those frames only one draw is counted, so nothing is drawn while meshing is
        // unfinished.
        assertEquals(draws + 1, RenderPass.draws, "one solid layer drawn once");
        StructurePreviewPip.release(big);
    }

    @Test
    void cacheKeepsSixMeshesInUseOrderAndReleaseDropsEveryCutLevel() {
        KineticBlockSnapshot[] shown = new KineticBlockSnapshot[7];
        // Six distinct snapshots fill the cache; each 2 by 2 by 2 mesh finishes in its first
        // frame.
        for (int i = 0; i < 6; i++) {
            shown[i] = stone(2, 2, 2);
            pip.renderToTexture(state(shown[i], 5), new PoseStack());
        }
        // Asking the first one's progress makes it recently used, so the second is the one evicted.
        assertEquals(1, StructurePreviewRuntime.progress(shown[0], 5));
        shown[6] = stone(2, 2, 2);
        pip.renderToTexture(state(shown[6], 5), new PoseStack());
        // The seventh mesh evicts shown[1], now the least recently used, so its progress falls
        // back to 0, while shown[0] survives.
        assertEquals(0, StructurePreviewRuntime.progress(shown[1], 5));
        assertEquals(1, StructurePreviewRuntime.progress(shown[0], 5));

        // Meshing shown[0] at cut 1 adds a second cut level, so release has to drop both level 5
        // and level 1.
        pip.renderToTexture(state(shown[0], 1), new PoseStack());
        StructurePreviewRuntime.release(shown[0]);
        assertEquals(0, StructurePreviewRuntime.progress(shown[0], 5));
        assertEquals(0, StructurePreviewRuntime.progress(shown[0], 1));
    }

    @Test
    void aReleasedStateIsDrawnAgainFromANewMesh() {
        KineticBlockSnapshot small = stone(2, 2, 2);
        StructurePreviewPip.State state = state(small, 5);
        pip.renderToTexture(state, new PoseStack());
        StructurePreviewPip.release(small);
        assertFalse(pip.textureIsReadyToBlit(state), "the texture belongs to the freed mesh");
        // Rendering after release builds a new mesh, and a mesh this small completes within the
        // frame.
        pip.renderToTexture(state, new PoseStack());
        assertEquals(1, StructurePreviewPip.progress(small, 5));
        StructurePreviewPip.release(small);
    }

    @Test
    void aNegativeCutSharesLevelZeroWhichMeshesAndDrawsNothing() {
        KineticBlockSnapshot small = stone(2, 3, 2);
        int draws = RenderPass.draws;
        // A cut of -4 is read back under level 0, and no draw is counted because that level holds
        // no geometry.
        pip.renderToTexture(state(small, -4), new PoseStack());
        assertEquals(1, StructurePreviewPip.progress(small, 0));
        assertEquals(draws, RenderPass.draws);
        StructurePreviewPip.release(small);
    }
}
