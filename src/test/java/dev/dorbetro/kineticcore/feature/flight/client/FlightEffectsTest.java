/*
 * Runs the client in the launcher and checks the super-flight effects driven by measured player
 * speed: sonic and takeoff booms, cloud and poof particles, a wind loop, speed lines, a screen
 * flash and vapour geometry. Tests move players a fixed distance each tick. They then count
 * recorded local sounds, particles, sounds played and what a captured frame drew. start resets the
 * client, turns every effect switch on, lets tracking settle at rest and clears the recordings, so
 * the counts reflect only the test body.
 */
package dev.dorbetro.kineticcore.feature.flight.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;

import dev.dorbetro.kineticcore.api.flight.KineticFlightClient;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class FlightEffectsTest {
    private static final String SONIC = "kineticcore:flight.sonic_boom", TAKEOFF = "kineticcore:flight.takeoff";
    @TempDir
    Path config;
    private Launcher game;
    private LocalPlayer me;
    private ClientLevel level;

    @BeforeEach
    void start() {
        game = Launcher.boot(config);
        me = game.client.player;
        level = game.client.level;
        // Every effect switch starts on, so each test turns off only what it needs.
        for (String key : List.of("effects", "sonicBoom", "takeoffBoom", "windSound", "speedLines", "vaporCone")) {
            set(key, true);
        }
        // First person with no screen open, the view in which speed lines are expected.
        game.client.options.setCameraType(CameraType.FIRST_PERSON);
        game.client.setScreen(null);
        // Logging out clears every track, so each test starts from a player at rest.
        game.logout();
        game.join();
        me.setPos(0, 100, 0);
        KineticFlightClient.setSuperFlightActive(true);
        game.tick(2); // one tick starts the track, the next measures the player at rest
        // Clears what the settling ticks recorded.
        level.particles.clear();
        level.localSounds.clear();
        game.client.getSoundManager().played.clear();
    }

    @AfterEach
    void land() {
        // Ends super flight and lets one tick process it.
        KineticFlightClient.setSuperFlightActive(false);
        game.tick();
    }

    private void set(String key, Object value) {
        // Config keys live under the SuperFlightEffects prefix.
        game.configValue("SuperFlightEffects." + key).set(value);
    }

    /** Moves the players step blocks along x every client tick; 20 blocks a tick read as 400 blocks/s. */
    private void move(double step, int ticks, Player... players) {
        // All players move before the tick, so each one is measured over the same tick.
        for (int i = 0; i < ticks; i++) {
            for (Player p : players) {
                p.setPos(p.getX() + step, p.getY(), p.getZ());
            }
            game.tick();
        }
    }

    private void move(Player p, double step, int ticks) {
        move(step, ticks, p);
    }

    private long sounds(String id) {
        // Counts recorded local sounds whose sound id matches, since start last cleared the list.
        return level.localSounds.stream().filter(s -> s.sound().location().toString().equals(id)).count();
    }

    private long particles(ParticleOptions type) {
        return level.particles.stream().filter(p -> p.type() == type).count();
    }

    private AbstractTickableSoundInstance wind() {
        // The most recent wind sound played, found by keeping the last match; orElseThrow fails
        // the test if no wind sound has started.
        return (AbstractTickableSoundInstance) game.client.getSoundManager().played.stream()
                .filter(s -> s.getSound().location().toString().equals("kineticcore:flight.wind")).reduce((a, b) -> b).orElseThrow();
    }

    /** One frame, recording the vertices each world batch drew and the HUD's fills. */
    private static final class Frame {
        final Map<String, Integer> vertices = new HashMap<>();
        final List<int[]> fills = new ArrayList<>();
        int gradients;
    }

    /**
     * Renders one frame at partial tick 0.5. The buffer source builds each batch's mesh on
     * endBatch and adds its vertex count under the render type's name. The GUI extractor records
     * fills and counts gradients instead of drawing them.
     */
    private Frame frame() {
        Frame f = new Frame();
        game.client.renderFrame(0.5F, new MultiBufferSource.BufferSource() {
            @Override
            public void endBatch(RenderType type) {
                MeshData mesh = ((BufferBuilder) getBuffer(type)).build();
                // build can give null for an empty batch, which is counted as 0 vertices.
                f.vertices.merge(type.toString(), mesh == null ? 0 : mesh.drawState().vertexCount(), Integer::sum);
                super.endBatch(type);
            }
        }, new GuiGraphicsExtractor(new GuiRenderState()) {
            @Override
            public void fill(int x1, int y1, int x2, int y2, int argb) {
                f.fills.add(new int[]{x1, y1, x2, y2, argb});
            }

            @Override
            public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
                f.gradients++;
            }
        });
        return f;
    }

    private long speedLines(Frame f) {
        // Speed lines are one-pixel fills at the very top of the screen, from y 0 to 1.
        return f.fills.stream().filter(r -> r[1] == 0 && r[3] == 1).count();
    }

    @Test
    void passingTheBarrierBoomsOnceAndReArmsOnlyBelowNinetyPercent() {
        set("takeoffBoom", false);
        // The measured speed moves 40% of the way toward the true 400 each tick: 0.4 * 400 = 160,
        // 160 + 0.4 * 240 = 256, 256 + 0.4 * 144 = 313.6.
        move(me, 20, 3); // 160, 256, then 313.6 blocks/s: past the 300 barrier
        assertEquals(1, sounds(SONIC));
        // The boom sound plays 0.9 above the player's feet at y 100.
        assertEquals(100.9, level.localSounds.get(0).y(), 1e-6);
        assertEquals(1, particles(ParticleTypes.SONIC_BOOM));
        // One boom gives a single sonic boom particle and at least 18 clouds.
        assertTrue(particles(ParticleTypes.CLOUD) >= 18);
        Frame f = frame();
        assertTrue(f.vertices.getOrDefault("lightning", 0) >= 256, "the shock ring");
        int w = game.client.getWindow().getGuiScaledWidth(), h = game.client.getWindow().getGuiScaledHeight();
        // The flash is a fill that covers the whole screen with non-zero alpha.
        assertTrue(f.fills.stream().anyMatch(r -> r[2] == w && r[3] == h && r[4] >>> 24 > 0), "the screen flash");
        assertEquals(2, f.gradients, "vapour bands past the barrier");

        move(me, 20, 20);
        // 290 lies between 270, which is 90% of the 300 barrier, and the barrier itself, so the
        // boom stays disarmed and crossing again makes no sound.
        move(me, 14.5, 20); // 290: below the barrier but above 90% of it
        move(me, 20, 10);
        assertEquals(1, sounds(SONIC));
        // Dropping to 200 re-arms the boom, so the next pass booms a second time.
        move(me, 10, 20); // 200: re-armed
        move(me, 20, 5);
        assertEquals(2, sounds(SONIC));
    }

    @Test
    void takeOffFromStandstillBoomsOnceAndItsCooldownHoldsARelaunchBack() {
        // A solid block under the launch path at x 10 gives the takeoff a ground ring.
        level.setBlock(BlockPos.containing(10, 98.5, 0), Blocks.STONE.defaultBlockState(), 3); // below the launch
        move(me, 5, 10); // 40 then 64 blocks/s within two ticks of a stop
        assertEquals(1, sounds(TAKEOFF));
        // The takeoff gives 16 puffs, and its ground ring adds 20 dust particles.
        assertEquals(16 + 20, particles(ParticleTypes.POOF), "puffs and the ground ring's dust");
        move(me, 0, 6); // slows below 8 blocks/s
        // The relaunch falls inside the 30-tick cooldown, and by the time the cooldown ends the
        // player has been fast too long to count as taking off, so no second sound plays.
        move(me, 5, 30); // relaunched during the 30-tick cooldown, and fast for too long once it ends
        assertEquals(1, sounds(TAKEOFF));
        move(me, 0, 6);
        move(me, 5, 3);
        assertEquals(2, sounds(TAKEOFF));
        // The second launch adds 16 puffs but no dust, since nothing lies under it at that x.
        assertEquals(36 + 16, particles(ParticleTypes.POOF), "no ground below the second launch");
        assertEquals(0, sounds(SONIC));
        game.logout();
        game.join();
        // After rejoining, the first measured speed is already high, so no standstill is seen and
        // no takeoff fires.
        move(me, 5, 10); // first seen again while already fast: no launch
        assertEquals(2, sounds(TAKEOFF));
    }

    @Test
    void fastFlightStreaksAWindLoopThatFollowsSpeedAndSpeedLinesInFirstPerson() {
        // 6.75 blocks a tick reads as 135 blocks/s once the smoothed speed has settled over 30
        // ticks.
        move(me, 6.75, 30); // 135 blocks/s
        assertTrue(particles(ParticleTypes.CLOUD) > 0);
        AbstractTickableSoundInstance wind = wind();
        assertEquals(0.5F, wind.getVolume(), 0.01F);
        // Pitch grows linearly with speed, 0.8 + 0.6 * speed / 800, so 400 gives 1.1; volume rises
        // from 0.5 at 135 blocks/s to 1.0 at 400.
        assertEquals(0.8F + 0.6F * 135 / 800, wind.getPitch(), 0.01F);
        move(me, 20, 30); // 400 blocks/s
        assertEquals(1.0F, wind.getVolume(), 0.01F);
        assertEquals(1.1F, wind.getPitch(), 0.01F);
        // At least 24 speed lines are drawn in first person.
        assertTrue(speedLines(frame()) >= 24);
        game.client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        Frame third = frame();
        // Third person draws no speed lines but still draws vapour geometry in the lightning
        // batch.
        assertEquals(0, speedLines(third));
        assertTrue(third.vertices.getOrDefault("lightning", 0) > 0, "the player's own vapour cone");
        KineticFlightClient.setSuperFlightActive(false);
        game.tick();
        // Ending flight stops the wind loop within one tick.
        assertTrue(wind.isStopped());
    }

    @Test
    void switchesAndLogoutStopTheirEffects() {
        set("sonicBoom", false);
        set("takeoffBoom", false);
        // With both booms off, only clouds and wind remain.
        move(me, 20, 5);
        assertEquals(0, sounds(SONIC) + sounds(TAKEOFF));
        assertTrue(particles(ParticleTypes.CLOUD) > 0);
        AbstractTickableSoundInstance wind = wind();
        assertFalse(wind.isStopped());

        set("effects", false);
        // Clearing first proves that no particle is added while effects are off; the wind stops
        // and a frame draws no world geometry at all.
        level.particles.clear();
        move(me, 20, 3);
        assertTrue(wind.isStopped());
        assertTrue(level.particles.isEmpty());
        assertTrue(frame().vertices.isEmpty());

        set("effects", true);
        // Turning effects back on starts a new wind sound, and logout then stops it.
        move(me, 20, 2);
        assertFalse(wind().isStopped());
        game.logout();
        assertTrue(wind().isStopped());
        game.join();
    }

    @Test
    void otherPlayersFlyByPhysicsOnlyAirborneAndWithinRange() {
        set("takeoffBoom", false);
        // A second player added to the level is judged only by how its position changes from tick
        // to tick.
        LocalPlayer other = new LocalPlayer(level, "Other");
        other.setUUID(UUID.randomUUID());
        other.setPos(0, 100, 50);
        level.addFreshEntity(other);
        KineticFlightClient.setSuperFlightActive(false);
        try {
            // The local player keeps alongside, not in super flight, so only the other one can boom.
            other.setOnGround(true);
            // On the ground the other player never booms, even at 400 blocks/s.
            move(20, 10, me, other);
            assertEquals(0, sounds(SONIC));
            other.setOnGround(false);
            move(20, 5, me, other);
            assertEquals(1, sounds(SONIC));
            // The boom plays at the other player's position, z 50.
            assertEquals(50, level.localSounds.get(0).z(), 1e-9);

            other.setPos(other.getX(), 100, 500); // out of range: its track is dropped
            // One still tick registers the jump in position before the fast moves begin.
            move(0, 1, other);
            move(20, 5, me, other);
            assertEquals(1, sounds(SONIC));
            other.setPos(me.getX(), 100, 50);
            move(0, 1, other);
            move(300, 3, me, other); // 6000 blocks/s is a teleport, not speed
            assertEquals(1, sounds(SONIC));
        } finally {
            // Removes the extra player even when an assertion fails.
            other.discard();
        }
    }
}
