package dev.dorbetro.kineticcore.internal.client.render.structure;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.dorbetro.kineticcore.api.world.structure.KineticBlockSnapshot;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Paints a captured kinetic structure into a GUI panel, retained on the GPU:
 * the snapshot is meshed over time (a frame-time budget per frame, spread
 * across frames), uploaded via {@link RenderSystem} buffers, and from then on
 * only drawn, in a vanilla picture-in-picture pass.
 */
public final class StructurePreviewPip extends PictureInPictureRenderer<StructurePreviewPip.State> {
    /** Meshing budget per frame: the menu stays smooth while a model streams in. */
    private static final long FRAME_BUDGET_NANOS = 6_000_000L;

    /** Retained meshes kept on the GPU; LRU beyond this. */
    private static final int CACHED_MESHES = 6;

    /** One preview draw: snapshot, reveal level, camera, panel bounds and overlay. */
    public record State(KineticBlockSnapshot snapshot, int cutY, float yaw, float pitch, float distance,
                        float targetX, float targetY, float targetZ,
                        int x0, int y0, int x1, int y1, @Nullable ScreenRectangle scissorArea,
                        PreviewOverlay overlay)
            implements PictureInPictureRenderState {
        @Override
        public float scale() {
            return 1.0F;
        }

        @Override
        public boolean equals(Object other) {
            // The snapshot is compared by identity, so a recaptured structure with identical
            // contents still redraws. Cut level, camera, bounds and overlay must all match exactly
            // for the retained texture to be reused.
            return other instanceof State state
                    && state.snapshot == this.snapshot && state.cutY == this.cutY
                    && state.yaw == this.yaw && state.pitch == this.pitch && state.distance == this.distance
                    && state.targetX == this.targetX && state.targetY == this.targetY && state.targetZ == this.targetZ
                    && state.x0 == this.x0 && state.y0 == this.y0 && state.x1 == this.x1 && state.y1 == this.y1
                    && state.overlay == this.overlay;
        }

        /** Consistent with {@link #equals}. */
        @Override
        public int hashCode() {
            // Only the snapshot identity and three camera values are hashed. States that differ
            // only in other fields share a hash but still compare unequal.
            return System.identityHashCode(this.snapshot) * 31 + Float.hashCode(this.yaw) * 7
                    + Float.hashCode(this.pitch) + Float.hashCode(this.distance);
        }

        @Nullable
        @Override
        public ScreenRectangle bounds() {
            return PictureInPictureRenderState.getBounds(this.x0, this.y0, this.x1, this.y1, this.scissorArea);
        }
    }

    /** Vanilla draw order for the retained meshes (opaque first). */
    private static final ChunkSectionLayer[] ORDER = {
            ChunkSectionLayer.SOLID, ChunkSectionLayer.CUTOUT, ChunkSectionLayer.TRANSLUCENT
    };

    /** Retained meshes per snapshot and reveal level, in access order for LRU eviction. */
    private static final Map<Key, GpuMesh> MESHES = new LinkedHashMap<>(16, 0.75F, true);

    /** Shared display context for resolving entity-block models. */
    private static final BlockDisplayContext DISPLAY_CONTEXT = BlockDisplayContext.create();

    /** The RenderType field holding its render setup, found once by reflection (no public accessor). */
    @Nullable
    private static Field renderSetup;

    private final BlockModelRenderState entityModel = new BlockModelRenderState();

    private final ProjectionMatrixBuffer projection = new ProjectionMatrixBuffer("kinetic structure preview");

    /** Last state actually drawn: the texture is only valid for this one. */
    @Nullable
    private State last;

    public StructurePreviewPip(MultiBufferSource.BufferSource bufferSource) {
        super(bufferSource);
    }

    @Override
    public Class<State> getRenderStateClass() {
        return State.class;
    }

    @Override
    protected String getTextureLabel() {
        return "kinetic structure preview";
    }

    /** Re-blits the retained texture only when this exact state was the last one drawn. */
    @Override
    protected boolean textureIsReadyToBlit(State state) {
        // last is set only after a complete draw. While a mesh is still building this stays false,
        // so every frame calls renderToTexture again and the build resumes. A released or evicted
        // mesh makes the texture stale too, so the next frame starts a new mesh.
        return state.equals(this.last) && MESHES.containsKey(new Key(state.snapshot(), Math.max(0, state.cutY())));
    }

    /** Draws the retained meshes into this render texture, under the live orbit camera. */
    @Override
    protected void renderToTexture(State state, PoseStack ignored) {
        GpuMesh mesh = mesh(state.snapshot(), state.cutY());
        if (!mesh.ready()) {
            // The deadline is fixed on entry, so the 6 ms budget covers meshing only, not the draw
            // below.
            mesh.build(System.nanoTime() + FRAME_BUDGET_NANOS);
            if (!mesh.ready()) {
                return; // still building: a later frame resumes it
            }
        }
        KineticBlockSnapshot snapshot = state.snapshot();
        // Panel width over height in screen pixels: 200 by 100 gives 2.0. The max keeps a
        // zero-height panel from dividing by zero.
        float aspect = (float) (state.x1() - state.x0()) / Math.max(1, state.y1() - state.y0());
        Matrix4f view = PreviewCamera.view(state.yaw(), state.pitch(), state.distance(),
                state.targetX(), state.targetY(), state.targetZ());
        Matrix4f lens = PreviewCamera.projection(aspect, state.distance(),
                PreviewCamera.reach(snapshot.sizeX(), snapshot.sizeY(), snapshot.sizeZ(),
                        state.targetX(), state.targetY(), state.targetZ()));
        // Swap in a perspective projection for this pass and restore the previous one afterwards.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(this.projection.getBuffer(lens), ProjectionType.PERSPECTIVE);
        // The restore sits in finally so that a failing draw never leaves the perspective
        // projection installed for the rest of the GUI.
        try {
            mesh.draw(view);
            drawEntityBlocks(mesh, view);
            // Flush pending batches so the overlay draws as a separate batch.
            this.bufferSource.endBatch();
            PreviewOverlayRenderer.draw(state.overlay(), view, this.bufferSource);
        } finally {
            RenderSystem.restoreProjectionMatrix();
        }
        // Recorded only after the full draw. The early return above leaves the previous state in
        // place.
        this.last = state;
    }

    /**
     * Draws the entity blocks collected while meshing through the game's
     * feature dispatcher, under the same view as the retained meshes.
     */
    private void drawEntityBlocks(GpuMesh mesh, Matrix4f view) {
        if (mesh.entityBlocks.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gameRenderer.getLighting().setupFor(Lighting.Entry.ITEMS_3D);
        FeatureRenderDispatcher features = minecraft.gameRenderer.getFeatureRenderDispatcher();
        BlockModelResolver resolver = minecraft.getBlockModelResolver();
        // View-space transform: the same camera the meshes are drawn under.
        PoseStack pose = new PoseStack();
        // The pose starts as the view matrix, so each translate below places a block in structure
        // coordinates, just as the retained meshes are placed.
        pose.last().pose().set(view);
        // Normals are transformed by the rotation part of the view, its upper 3x3.
        pose.last().normal().set(new Matrix3f(view));
        for (EntityBlock block : mesh.entityBlocks) {
            try {
                resolver.update(this.entityModel, block.state(), DISPLAY_CONTEXT);
                if (this.entityModel.isEmpty()) {
                    continue;
                }
                pose.pushPose();
                try {
                    pose.translate(block.x(), block.y(), block.z());
                    // 0xF000F0 is packed full block and sky light, so every entity block is drawn
                    // fully lit.
                    this.entityModel.submit(pose, features.getSubmitNodeStorage(), 0xF000F0, OverlayTexture.NO_OVERLAY, 0);
                } finally {
                    pose.popPose();
                }
            } catch (RuntimeException ignored) {
                // One model failing must not lose the whole panel.
            }
        }
        // Draws everything submitted above.
        features.renderAllFeatures();
    }

    @Override
    public void close() {
        super.close(); // meshes are registry-owned
        this.projection.close();
    }

    private static RenderType type(ChunkSectionLayer layer) {
        return switch (layer) {
            case SOLID -> RenderTypes.solidMovingBlock();
            case CUTOUT -> RenderTypes.cutoutMovingBlock();
            case TRANSLUCENT -> RenderTypes.translucentMovingBlock();
        };
    }

    /** A type's bound textures, read from its render setup by reflection. */
    private static Map<String, RenderSetup.TextureAndSampler> textures(RenderType type) {
        try {
            if (renderSetup == null) {
                renderSetup = RenderType.class.getDeclaredField("state");
                renderSetup.setAccessible(true);
            }
            return ((RenderSetup) renderSetup.get(type)).getTextures();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read the textures of " + type, e);
        }
    }

    private static GpuMesh mesh(KineticBlockSnapshot snapshot, int cutY) {
        // A negative reveal level shares the key for 0, and that level meshes nothing.
        Key key = new Key(snapshot, Math.max(0, cutY));
        GpuMesh mesh = MESHES.get(key);
        if (mesh != null) {
            return mesh; // accessed-order: get() already refreshed it
        }
        mesh = new GpuMesh(snapshot, key.cutY());
        MESHES.put(key, mesh);
        // The access-ordered map iterates the least recently used entry first. Each evicted mesh
        // has its GPU buffers closed before it is dropped, leaving at most CACHED_MESHES.
        while (MESHES.size() > CACHED_MESHES) {
            Iterator<Map.Entry<Key, GpuMesh>> eldest = MESHES.entrySet().iterator();
            eldest.next().getValue().close();
            eldest.remove();
        }
        return mesh;
    }

    /** Build progress of the retained mesh, 0 when none exists yet. */
    public static float progress(KineticBlockSnapshot snapshot, int cutY) {
        // Never creates a mesh. The get still counts as an access and moves an existing entry to
        // most recent.
        GpuMesh mesh = MESHES.get(new Key(snapshot, Math.max(0, cutY)));
        return mesh == null ? 0.0F : mesh.progress();
    }

    /** Frees every retained GPU mesh of this snapshot. */
    public static void release(KineticBlockSnapshot snapshot) {
        // Covers every reveal level of the snapshot. A later draw of it starts a new mesh from
        // zero.
        Iterator<Map.Entry<Key, GpuMesh>> it = MESHES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Key, GpuMesh> entry = it.next();
            if (entry.getKey().snapshot() == snapshot) {
                entry.getValue().close();
                it.remove();
            }
        }
    }

    /** Instance identity: a fresh capture is always a new key. */
    private record Key(KineticBlockSnapshot snapshot, int cutY) {
        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.snapshot == this.snapshot && key.cutY == this.cutY;
        }

        /** Consistent with {@link #equals}: cheap, and deterministic per instance. */
        @Override
        public int hashCode() {
            // identityHashCode ties the key to the instance, matching the identity test in equals.
            return System.identityHashCode(this.snapshot) * 31 + this.cutY;
        }
    }

    /**
     * One snapshot, meshed progressively under a frame budget, then a handful
     * of per-layer vertex buffers.
     * Not AutoCloseable: retained meshes are registry-owned and closed
     * through {@link StructurePreviewPip#release} or LRU eviction.
     */
    private static final class GpuMesh {

        /** Cap for the entity-block list of a very large snapshot. */
        private static final int ENTITY_BLOCK_CAP = 1024;

        private final KineticBlockSnapshot snapshot;
        private final int cutY;
        private final SnapshotBlockView view;
        private final ModelBlockRenderer blocks;
        private final FluidRenderer fluids;

        /** Only the layers this mesh actually used own staging memory. */
        private final Map<ChunkSectionLayer, ByteBufferBuilder> memory = new EnumMap<>(ChunkSectionLayer.class);

        private final Map<ChunkSectionLayer, BufferBuilder> builders = new EnumMap<>(ChunkSectionLayer.class);
        private final Map<ChunkSectionLayer, GpuBuffer> buffers = new EnumMap<>(ChunkSectionLayer.class);
        private final Map<ChunkSectionLayer, Integer> indexCounts = new EnumMap<>(ChunkSectionLayer.class);

        /** Blocks the feature dispatcher must draw in a PIP: no mesh quads. */
        private final List<EntityBlock> entityBlocks = new ArrayList<>();
        private final PoseStack pose = new PoseStack();
        private final BlockPos.MutableBlockPos cursorPos = new BlockPos.MutableBlockPos();
        private int cursor;
        private int meshed;
        private boolean finished;
        private boolean closed;

        GpuMesh(KineticBlockSnapshot snapshot, int cutY) {
            this.snapshot = snapshot;
            this.cutY = cutY;
            Minecraft minecraft = Minecraft.getInstance();
            // Plains biome for tinting; null when no level is loaded.
            Biome plains = minecraft.level == null ? null
                    : minecraft.level.registryAccess().lookupOrThrow(Registries.BIOME)
                            .getValue(Biomes.PLAINS);
            this.view = new SnapshotBlockView(snapshot, plains, cutY);
            // The ambient occlusion option is read once here. Changing it later only affects
            // meshes built afterwards.
            this.blocks = new ModelBlockRenderer(
                    minecraft.options.ambientOcclusion().get(), true, minecraft.getBlockColors());
            this.fluids = new FluidRenderer(minecraft.getModelManager().getFluidStateModelSet());
        }

        boolean ready() {
            return this.finished && !this.closed;
        }

        float progress() {
            if (this.finished) {
                return 1.0F;
            }
            int total = this.snapshot.nonAirCount();
            // meshed counts only non-air cells below cutY, while total counts all of them, so a
            // cut mesh stays below 1 until finished. For example, 150 of 200 gives 0.75. The 0.99
            // cap means 1.0 only ever reports an uploaded mesh.
            return total == 0 ? 0.0F : Math.min(0.99F, (float) this.meshed / total);
        }

        /** Meshes cells until the deadline; uploads and finishes when the volume is spent. */
        void build(long deadlineNanos) {
            if (this.finished || this.closed) {
                return;
            }
            BlockStateModelSet models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
            int sizeX = this.snapshot.sizeX();
            int layer = sizeX * this.snapshot.sizeZ();
            int volume = this.snapshot.volume();
            // cursor persists between calls, so each call resumes at the first unvisited cell.
            while (this.cursor < volume) {
                // The clock is read once per 64 cells. A return leaves cursor at a multiple of 64,
                // so a resumed call checks its new deadline at once.
                if ((this.cursor & 0x3F) == 0 && System.nanoTime() > deadlineNanos) {
                    return; // budget spent: the next frame resumes here
                }
                // Cells run y-major, then z, then x. With sizeX 4 and sizeZ 3, layer is 12, and
                // cell 29 gives y 2, z 1, x 1.
                int cell = this.cursor++;
                int y = cell / layer;
                int z = cell % layer / sizeX;
                int x = cell % sizeX;
                // A palette index of 0 counts as empty, and cells at or above cutY are hidden.
                // Neither counts toward meshed.
                if (y >= this.cutY || this.snapshot.index(x, y, z) == 0) {
                    continue;
                }
                this.meshed++;
                BlockPos worldPos = this.cursorPos.set(x, y, z);
                BlockState state = this.view.getBlockState(worldPos);
                FluidState fluid = state.getFluidState();
                // Fluids are not part of the block model: they are tesselated
                // separately and offset by their section origin.
                int sectionX = x & ~15;
                int sectionY = y & ~15;
                int sectionZ = z & ~15;
                try {
                    if (!fluid.isEmpty()) {
                        this.fluids.tesselate(this.view, worldPos, fluidLayer -> new Offset(
                                builder(fluidLayer), sectionX, sectionY, sectionZ), state, fluid);
                    }
                    if (state.getRenderShape() == RenderShape.MODEL) {
                        // A one-element array so the lambda can increment it.
                        int[] quads = {0}; // counts the quads this block emitted
                        this.blocks.tesselateBlock((qx, qy, qz, quad, instance) -> {
                            quads[0]++;
                            this.pose.pushPose();
                            try {
                                this.pose.translate(qx, qy, qz);
                                builder(quad.materialInfo().layer()).putBakedQuad(this.pose.last(), quad, instance);
                            } finally {
                                this.pose.popPose();
                            }
                        }, x, y, z, this.view, worldPos, state, models.get(state), state.getSeed(worldPos));
                        // Only blocks whose model emitted no quads are kept. Past the cap, further
                        // entity blocks are dropped without notice.
                        if (quads[0] == 0 && state.hasBlockEntity() && this.entityBlocks.size() < ENTITY_BLOCK_CAP) {
                            this.entityBlocks.add(new EntityBlock(x, y, z, state));
                        }
                    } else if (state.hasBlockEntity() && this.entityBlocks.size() < ENTITY_BLOCK_CAP) {
                        // Non-model blocks with a block entity are drawn by the feature dispatcher.
                        this.entityBlocks.add(new EntityBlock(x, y, z, state));
                    }
                } catch (RuntimeException ignored) {
                    // A block failing to mesh is skipped; every other block still shows.
                }
            }
            // Runs once, only after every cell was visited. finished is set after upload, so
            // ready() is never true before the buffers exist.
            upload();
            this.finished = true;
        }

        /**
         * Starts a builder for the layer on first use, over its own {@link ByteBufferBuilder},
         * so only the layers this mesh actually used allocate memory.
         */
        private BufferBuilder builder(ChunkSectionLayer layer) {
            BufferBuilder builder = this.builders.get(layer);
            if (builder != null) {
                return builder;
            }
            RenderType type = StructurePreviewPip.type(layer);
            // Initial staging size comes from the layer's render type.
            ByteBufferBuilder bytes = new ByteBufferBuilder(type.bufferSize());
            this.memory.put(layer, bytes);
            builder = new BufferBuilder(bytes, type.mode(), type.format());
            this.builders.put(layer, builder);
            return builder;
        }

        /** Uploads every layer the meshing touched, then frees the staging memory. */
        private void upload() {
            for (Map.Entry<ChunkSectionLayer, BufferBuilder> entry : this.builders.entrySet()) {
                // The try closes the MeshData once its bytes are copied into the GPU buffer. build
                // yields null when the layer received no vertices.
                try (MeshData data = entry.getValue().build()) {
                    if (data == null) {
                        continue; // nothing meshed into this layer
                    }
                    ChunkSectionLayer layer = entry.getKey();
                    this.buffers.put(layer, RenderSystem.getDevice().createBuffer(
                            () -> "Kinetic structure preview " + layer,
                            GpuBuffer.USAGE_VERTEX, data.vertexBuffer()));
                    // Kept per layer for drawIndexed.
                    this.indexCounts.put(layer, data.drawState().indexCount());
                }
            }
            this.builders.clear();
            // The staging memory is freed once the GPU buffers hold the bytes.
            this.memory.values().forEach(ByteBufferBuilder::close);
            this.memory.clear();
        }

        /** Draws every retained layer in {@link #ORDER}. */
        void draw(Matrix4f view) {
            // One sequential quad index buffer, sized for the largest layer, serves every layer.
            int most = 0;
            for (int count : this.indexCounts.values()) {
                most = Math.max(most, count);
            }
            // Nothing was meshed, e.g. at cut level 0, so no pass is opened.
            if (most == 0) {
                return;
            }
            RenderSystem.AutoStorageIndexBuffer quads = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
            GpuBuffer indices = quads.getBuffer(most);
            // Textures are re-bound per layer from the type's own render setup.
            GpuBufferSlice transform = RenderSystem.getDynamicUniforms()
                    .writeTransform(view, new Vector4f(1.0F, 1.0F, 1.0F, 1.0F), new Vector3f(), new Matrix4f());
            // The empty clear values leave the color and depth targets uncleared. The pass draws
            // into the current output overrides.
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                    .createRenderPass(() -> "Kinetic structure preview",
                            RenderSystem.outputColorTextureOverride, OptionalInt.empty(),
                            RenderSystem.outputDepthTextureOverride, OptionalDouble.empty())) {
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform("DynamicTransforms", transform);
                pass.setIndexBuffer(indices, quads.type());
                // Opaque layers come first so the translucent layer blends over the depth they
                // wrote.
                for (ChunkSectionLayer layer : ORDER) {
                    GpuBuffer buffer = this.buffers.get(layer);
                    if (buffer == null) {
                        continue; // no geometry on this layer
                    }
                    RenderType type = StructurePreviewPip.type(layer);
                    pass.setPipeline(type.pipeline());
                    // Textures are read by reflection on every draw, not cached per mesh.
                    for (Map.Entry<String, RenderSetup.TextureAndSampler> texture : textures(type).entrySet()) {
                        pass.bindTexture(texture.getKey(), texture.getValue().textureView(),
                                texture.getValue().sampler());
                    }
                    pass.setVertexBuffer(0, buffer);
                    pass.drawIndexed(0, 0, this.indexCounts.get(layer), 1);
                }
            }
        }

        /**
         * Idempotent, so release and LRU eviction can both reach it.
         */
        void close() {
            if (this.closed) {
                return;
            }
            // Set first: ready() turns false and build becomes a no-op, even mid-build.
            this.closed = true;
            this.buffers.values().forEach(GpuBuffer::close);
            this.buffers.clear();
            this.builders.clear();
            // A mesh closed mid-build must not strand its bytes either.
            this.memory.values().forEach(ByteBufferBuilder::close);
            this.memory.clear();
        }
    }

    /** A block kept for the per-frame feature-dispatcher pass (block entities). */
    private record EntityBlock(int x, int y, int z, BlockState state) {
    }

    /** Offsets every full vertex by the section origin before passing it on. */
    private record Offset(VertexConsumer target, float dx, float dy, float dz) implements VertexConsumer {
        @Override
        public void addVertex(float x, float y, float z, int color, float u, float v,
                              int overlay, int light, float nx, float ny, float nz) {
            // Only the position is shifted. Color, UV, overlay, light and normal pass through
            // unchanged.
            this.target.addVertex(x + this.dx, y + this.dy, z + this.dz,
                    color, u, v, overlay, light, nx, ny, nz);
        }

        // Only the full-vertex call is forwarded; everything else is a no-op.
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int rgba) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }

        public VertexConsumer setLineWidth(float width) {
            return this;
        }
    }
}
