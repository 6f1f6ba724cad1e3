package dev.dorbetro.kineticcore.feature.flight.client;

import dev.dorbetro.kineticcore.api.client.event.KineticClientEvents;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.render.KineticWorldRender;
import dev.dorbetro.kineticcore.api.client.sound.KineticClientSounds;
import dev.dorbetro.kineticcore.api.flight.KineticFlightClient;
import dev.dorbetro.kineticcore.api.runtime.KineticClientRuntime;
import dev.dorbetro.kineticcore.feature.flight.config.SuperFlightClientConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Client-side flight FX: sonic boom, take-off boom, vapor cone, plasma,
 *  wind audio, streak particles and HUD speed lines. Each visual is switched by
 *  the client flight config. */
public final class FlightEffects {
    private static final double TICKS_PER_SECOND = 20.0;
    private static final double RANGE = 160.0;
    private static final int MAX_SHOCKS = 24;
    private static final String WIND = "kineticcore:flight.wind";

    /** A fading expanding shockwave ring. */
    private static final class Shock {
        final Vec3 center;
        final Vec3 normal;
        final double radius;
        final int maxAge;
        final int rgb;
        /** Peak brightness of the centre flash; 0 disables the flash. */
        final double flash;
        int age;

        Shock(Vec3 center, Vec3 normal, double radius, int maxAge, int rgb, double flash) {
            this.center = center;
            this.normal = normal;
            this.radius = radius;
            this.maxAge = maxAge;
            this.rgb = rgb;
            this.flash = flash;
        }
    }

    /** Per player flight telemetry, filled on the client tick. */
    private static final class Track {
        Vec3 last;
        Vec3 direction = new Vec3(0, 0, 1);
        /** NaN until the first move is measured. */
        double speed = Double.NaN;
        boolean flying;
        /** True once past the barrier, until speed drops below 90% of it. */
        boolean pastBarrier;
        /** Ticks since this player was last seen slow. A small value means the player
         *  was just near a stop; only then can the take off boom fire. */
        int sinceSlow = 1000;
        /** Ticks remaining before the next boom of either kind, to prevent retriggering. */
        int cooldown;

        Track(Vec3 p) {
            last = p;
        }
    }

    // Client state
    private static final Map<UUID, Track> TRACKS = new HashMap<>();
    private static final List<Shock> SHOCKS = new ArrayList<>();
    private static KineticClientSounds.Loop wind;
    private static int flashTicks;
    /**
     * clear never resets this, so animation phases carry on across logouts.
     */
    private static long ticks;

    private FlightEffects() {
    }

    public static void register() {
        KineticClientEvents.onTick(KineticClientEvents.TickPhase.END, FlightEffects::tick);
        KineticClientEvents.onLevelRender(KineticClientEvents.LevelRenderStage.AFTER_WEATHER, FlightEffects::render);
        KineticClientEvents.onHudRender(KineticClientEvents.HudStage.HOTBAR, FlightEffects::hud);
        KineticClientEvents.onLogout(FlightEffects::clear);
    }

    /** Drops all per-session telemetry and stops the wind sound. Runs on logout and
     *  whenever there is no level or the effects are off, so no stale state or looping
     *  sound survives. */
    private static void clear() {
        TRACKS.clear();
        SHOCKS.clear();
        flashTicks = 0;
        if (wind != null) {
            wind.end();
            wind = null;
        }
    }

    private static void tick() {
        ClientLevel level = KineticClientRuntime.currentLevel();
        Player local = KineticClientRuntime.localPlayer();
        if (level == null || local == null || !SuperFlightClientConfig.EFFECTS.get()) {
            clear();
            return;
        }
        // Pausing returns before ticks advances, so shockwaves, the flash and every animation
        // driven by ticks hold still. Tracks are kept.
        if (KineticClientRuntime.paused()) {
            return;
        }
        ticks++;

        Set<UUID> live = new HashSet<>();
        for (Player p : level.players()) {
            // Compared squared to avoid a square root: only players within 160 blocks are tracked.
            if (p.distanceToSqr(local) > RANGE * RANGE) {
                continue;
            }
            live.add(p.getUUID());
            // A new track starts at the current position and is first updated on the next tick, so
            // its first delta is a real move rather than zero or a jump. Its sinceSlow of 1000 stops
            // a player first seen in fast flight from firing a take-off boom.
            Track t = TRACKS.get(p.getUUID());
            if (t == null) {
                TRACKS.put(p.getUUID(), new Track(p.position()));
                continue;
            }
            update(level, local, p, t);
        }
        // Tracks of players that left range or the level are dropped. They start fresh if they
        // come back.
        TRACKS.keySet().retainAll(live);

        windSound(local);

        // Advance and discard expired waves.
        SHOCKS.removeIf(s -> {
            s.age++;
            return s.age >= s.maxAge;
        });
        if (flashTicks > 0) {
            flashTicks--;
        }
    }

    private static void update(ClientLevel level, Player local, Player p, Track t) {
        Vec3 cur = p.position();
        Vec3 delta = cur.subtract(t.last);
        t.last = cur;
        // Blocks per second: the movement over one tick times 20, so 2 blocks in a tick reads as
        // 40.
        double instant = delta.length() * TICKS_PER_SECOND;
        // 4000 blocks per second is 200 blocks in one tick. Such a jump counts as zero speed for
        // this tick and adds no speed of its own.
        if (instant > 4000) {
            instant = 0; // position snap (e.g. teleport) - don't fake an accel
        }
        // Exponential smoothing, so one noisy tick cannot trip a boom. From rest at a steady 100
        // the speed reads 40, then 64, then 78.4. A track's first reading is taken whole, so a
        // player first seen in fast flight reads fast at once and does not pass a near stop.
        t.speed = Double.isNaN(t.speed) ? instant : t.speed * 0.6 + instant * 0.4;
        // Near-zero moves keep the last direction. Normalizing a zero vector would give a useless
        // direction for the cone, rings and streaks.
        if (delta.lengthSqr() > 1.0e-6) {
            t.direction = delta.normalize();
        }
        if (t.cooldown > 0) {
            t.cooldown--;
        }

        // The local player uses the super flight state; others are judged by physics.
        t.flying = p == local ? KineticFlightClient.superFlightActive() : !p.onGround() && t.speed > 40.0;
        // Any non-flying tick counts as a stop. Taking off soon after landing or standing can
        // therefore fire the take-off boom.
        if (!t.flying) {
            t.pastBarrier = false;
            t.sinceSlow = 0;
            return;
        }

        // Track how recently this player was slow. The take off boom only fires from a
        // near stop. A large counter means the player has been fast a while, so a
        // dive or level flight is not a launch event.
        if (t.speed < 8.0) {
            t.sinceSlow = 0;
        } else if (t.sinceSlow < 1000) {
            t.sinceSlow++;
        }

        double barrier = SuperFlightClientConfig.BARRIER_SPEED.get();

        // Take off boom: a launch from a near stop. Requires a recent stop (sinceSlow
        // very small), so flight that keeps the player fast never qualifies.
        boolean launched = SuperFlightClientConfig.TAKEOFF_BOOM.get()
                && t.speed >= SuperFlightClientConfig.TAKEOFF_SPEED.get()
                && t.sinceSlow <= 10;
        // A launch held back by the cooldown is not consumed. It can still fire on a later tick
        // while sinceSlow stays at 10 or less.
        if (launched && t.cooldown == 0) {
            takeoff(level, p, t);
            t.cooldown = 30;
            t.sinceSlow = 1000; // consume: only a real new stop can take off again
        }

        // Sonic boom on crossing the barrier, re armed once the player drops clearly
        // below the barrier.
        if (!t.pastBarrier && t.speed >= barrier) {
            t.pastBarrier = true;
            if (SuperFlightClientConfig.SONIC_BOOM.get() && t.cooldown == 0) {
                boom(level, local, p, t);
                t.cooldown = 40;
            }
        } else if (t.pastBarrier && t.speed < barrier * 0.9) {
            t.pastBarrier = false;
        }

        streaks(level, local, p, t);
    }

    /** Sonic boom: sound, an expanding shockwave ring, the vanilla sonic boom particle
     *  and a ring of clouds around the flight direction. Flashes the screen for the
     *  local player. */
    private static void boom(ClientLevel level, Player local, Player p, Track t) {
        Vec3 c = p.position().add(0, p.getBbHeight() * 0.5, 0);
        float vol = SuperFlightClientConfig.BOOM_VOLUME.get().floatValue();
        KineticClientSounds.play(c, "kineticcore:flight.sonic_boom", 2.2f * vol, 1.0f);
        // Wide, bright, short: it reads as one shockwave expanding over ~14 ticks.
        addShock(new Shock(c, t.direction, 7.0, 14, SuperFlightClientConfig.VAPOR_COLOR.get(), 2.4));
        // The vanilla sonic boom mote at the centre adds the classic punch.
        level.addParticle(ParticleTypes.SONIC_BOOM, c.x, c.y, c.z, 0, 0, 0);

        // Ring of clouds bursting out perpendicular to the flight direction.
        Vec3[] b = basis(t.direction);
        int n = 18;
        for (int i = 0; i < n; i++) {
            double a = (Math.PI * 2.0 * i) / n;
            Vec3 out = b[0].scale(Math.cos(a)).add(b[1].scale(Math.sin(a)));
            level.addParticle(ParticleTypes.CLOUD, c.x, c.y, c.z, out.x * 0.6, out.y * 0.6, out.z * 0.6);
        }
        if (p == local) {
            // 8 matches the divisor in flash, so the flash starts at full strength.
            flashTicks = 8;
        }
    }

    /** Take off boom: a white shockwave ring and a puff behind the player, plus a flat
     *  ring on the floor when there is ground below. */
    private static void takeoff(ClientLevel level, Player p, Track t) {
        Vec3 d = t.direction;
        Vec3 back = p.position().add(0, p.getBbHeight() * 0.5, 0).subtract(d.scale(0.6));
        float vol = SuperFlightClientConfig.BOOM_VOLUME.get().floatValue();
        KineticClientSounds.play(back, "kineticcore:flight.takeoff", 1.2f * vol, 1.0f);
        // A small ring oriented along the launch direction.
        addShock(new Shock(back, d, 3.5, 10, 0xFFFFFF, 1.3));
        // A ring of billowing poofs perpendicular to the launch direction.
        Vec3[] b = basis(d);
        int n = 16;
        for (int i = 0; i < n; i++) {
            Vec3 out = around(b, (Math.PI * 2.0 * i) / n, 1.0);
            level.addParticle(ParticleTypes.POOF, back.x, back.y, back.z,
                    out.x * 0.3 - d.x * 0.15, out.y * 0.3 - d.y * 0.15, out.z * 0.3 - d.z * 0.15);
        }
        // A shockwave ring flat on the floor under the departure point.
        Vec3 feet = p.position();
        // The ground ring is added only when the block 1.5 below the feet is not air. It has no
        // centre flash.
        if (!level.getBlockState(BlockPos.containing(feet.x, feet.y - 1.5, feet.z)).isAir()) {
            addShock(new Shock(feet.add(0, 0.1, 0), new Vec3(0, 1, 0), 4.0, 12, 0xFFFFFF, 0.0));
            for (int i = 0; i < 20; i++) {
                double a = (Math.PI * 2.0 * i) / 20;
                level.addParticle(ParticleTypes.POOF, feet.x, feet.y + 0.1, feet.z,
                        Math.cos(a) * 0.35, 0.02, Math.sin(a) * 0.35);
            }
        }
    }

    private static void addShock(Shock s) {
        // Oldest first: at 24 rings the earliest one is dropped to make room.
        if (SHOCKS.size() >= MAX_SHOCKS) {
            SHOCKS.remove(0);
        }
        SHOCKS.add(s);
    }

    private static void streaks(ClientLevel level, Player local, Player p, Track t) {
        double density = SuperFlightClientConfig.PARTICLES.get();
        if (density <= 0 || t.speed < 40) {
            return;
        }
        var rng = ThreadLocalRandom.current();
        // Particle scale stops growing at 450 blocks per second.
        double scale = Math.min(3.0, t.speed / 150.0);
        // The fractional part becomes a chance of one more particle, so the average matches
        // density*scale. For density 1 at speed 225 that is 1.5: one particle plus a 50% chance of
        // a second.
        int n = (int) (density * scale) + (rng.nextDouble() < (density * scale) % 1 ? 1 : 0);
        boolean firstPerson = p == local && KineticClientRuntime.cameraType().isFirstPerson();
        Vec3 body = p.position().add(0, p.getBbHeight() * 0.6, 0);
        Vec3 d = t.direction;
        // Backward drift speed stops growing at 360 blocks per second.
        double drift = Math.min(3.0, t.speed / 120.0);
        for (int i = 0; i < n; i++) {
            Vec3 jitter = new Vec3(rng.nextDouble() - 0.5, rng.nextDouble() - 0.5, rng.nextDouble() - 0.5)
                    .scale(firstPerson ? 6.0 : 1.6);
            Vec3 at = firstPerson
                    // Spawn ahead of the camera so these read as streaks blown toward
                    // the player's viewpoint.
                    ? body.add(d.scale(4.0 + rng.nextDouble() * 4.0)).add(jitter)
                    : body.subtract(d.scale(1.2)).add(jitter);
            level.addParticle(ParticleTypes.CLOUD, at.x, at.y, at.z, -d.x * drift, -d.y * drift, -d.z * drift);
        }
    }

    private static void windSound(Player local) {
        Track lt = TRACKS.get(local.getUUID());
        boolean want = SuperFlightClientConfig.WIND_SOUND.get() && lt != null && lt.flying && lt.speed > 15;
        if (!want) {
            if (wind != null) {
                wind.end();
                wind = null;
            }
            return;
        }
        // Also restarts the loop if it stopped while it was still wanted.
        if (wind == null || !wind.playing()) {
            wind = KineticClientSounds.loop(WIND, FlightEffects::windState);
        }
    }

    private static KineticClientSounds.LoopState windState() {
        Player local = KineticClientRuntime.localPlayer();
        Track lt = local == null ? null : TRACKS.get(local.getUUID());
        if (lt == null || !lt.flying) {
            return null;
        }
        // Volume rises linearly from speed 10 to speed 260, with a floor of 0.05. At speed 135 it
        // is 0.5 before the config volume is applied.
        double vol = Math.max(0.05, Math.min(1.0, (lt.speed - 10) / 250.0))
                * SuperFlightClientConfig.WIND_VOLUME.get();
        // Pitch goes from 0.8 at rest to 1.4 at 800 or more; at 400 it is 1.1.
        float pitch = (float) (0.8 + Math.min(1.0, lt.speed / 800.0) * 0.6);
        return new KineticClientSounds.LoopState(local.getEyePosition(), (float) vol, pitch);
    }

    // World renders (vapor cone, plasma, shockwave rings)

    private static void render(KineticClientEvents.LevelRenderContext ctx) {
        ClientLevel level = KineticClientRuntime.currentLevel();
        Player local = KineticClientRuntime.localPlayer();
        if (level == null || local == null || (TRACKS.isEmpty() && SHOCKS.isEmpty())) {
            return;
        }
        float pt = ctx.partialTick();
        boolean firstPerson = KineticClientRuntime.cameraType().isFirstPerson();
        double barrier = SuperFlightClientConfig.BARRIER_SPEED.get();

        // One pass over the tracked flyers. The local player is skipped in first person;
        // everyone else gets drawn with their own direction and speed.
        List<Player> flyers = new ArrayList<>();
        boolean anyPlasma = false;
        for (Player p : level.players()) {
            Track t = TRACKS.get(p.getUUID());
            if (t == null || !t.flying || (p == local && firstPerson)) {
                continue;
            }
            flyers.add(p);
            // Lets the tint batch be skipped when no flyer is fast enough for plasma.
            anyPlasma |= SuperFlightClientConfig.PLASMA.get() && t.speed >= barrier * 2.0;
        }
        if (flyers.isEmpty() && SHOCKS.isEmpty()) {
            return;
        }

        // The plasma tint pass goes in its own batch, before the glow batch with the
        // vapor cones, plasma glow and shockwaves.
        if (anyPlasma) {
            try (KineticWorldRender.GlowBatch g = KineticWorldRender.beginTintBatch(ctx)) {
                for (Player p : flyers) {
                    // Never null: flyers only holds players found in TRACKS.
                    plasma(g, p, TRACKS.get(p.getUUID()), pt, barrier, false);
                }
            }
        }
        try (KineticWorldRender.GlowBatch g = KineticWorldRender.beginGlowBatch(ctx)) {
            for (Player p : flyers) {
                Track t = TRACKS.get(p.getUUID());
                Vec3 body = p.getPosition(pt).add(0, p.getBbHeight() * 0.5, 0);
                if (SuperFlightClientConfig.VAPOR_CONE.get() && t.speed >= barrier * 0.85) {
                    // Strength goes from 0 at 85% of the barrier to 1 at the barrier. With a
                    // barrier of 300 it is 0.5 at 277.5.
                    double strength = Math.min(1.0, (t.speed - barrier * 0.85) / (barrier * 0.15));
                    vaporCone(g, body, t.direction, SuperFlightClientConfig.VAPOR_COLOR.get(), strength);
                }
                plasma(g, p, t, pt, barrier, true);
            }
            for (Shock s : SHOCKS) {
                ring(g, s, pt);
            }
        }
    }

    /** The condensation cone around the body: two tapered bands between three rings,
     *  fading in and out along the axis, plus a faint glow just behind the centre.
     */
    private static void vaporCone(KineticWorldRender.GlowBatch g, Vec3 body, Vec3 d, int rgb, double strength) {
        Vec3[] b = basis(d);
        // Ring offsets along the flight direction, positive ahead of the body. With alpha 0 at
        // both end rings, each band fades toward its open end.
        double[] z = {0.55, -0.2, -1.6};
        double[] r = {0.7, 1.15, 1.75};
        double[] a = {0.0, 0.4, 0.0};
        // Pulses between 0.7 and 1.0 of full alpha.
        double pulse = 0.85 + 0.15 * Math.sin(ticks * 0.9);
        int seg = 32;
        for (int layer = 0; layer + 1 < z.length; layer++) {
            Vec3 ring0 = body.add(d.scale(z[layer]));
            Vec3 ring1 = body.add(d.scale(z[layer + 1]));
            int ca = argb(rgb, a[layer] * strength * pulse);
            int cb = argb(rgb, a[layer + 1] * strength * pulse);
            for (int s = 0; s < seg; s++) {
                double t0 = Math.PI * 2.0 * s / seg;
                double t1 = Math.PI * 2.0 * (s + 1) / seg;
                g.quad(
                        ring0.add(around(b, t0, r[layer])),
                        ring0.add(around(b, t1, r[layer])),
                        ring1.add(around(b, t1, r[layer + 1])),
                        ring1.add(around(b, t0, r[layer + 1])),
                        ca, ca, cb, cb);
            }
        }
        // Faint glow just behind the centre of the cone.
        g.glow(body.subtract(d.scale(0.3)), 1.4, argb(rgb, 0.13 * strength * pulse));
    }

    /** Plasma around a fast flyer: a glow ahead of the body and a wake of ribbon
     *  tongues streaming back, each swaying and changing length over time. Drawn once
     *  into the tint batch and once into the glow batch. */
    private static void plasma(KineticWorldRender.GlowBatch g, Player p, Track t,
                               float pt, double barrier, boolean glow) {
        if (!SuperFlightClientConfig.PLASMA.get() || t.speed < barrier * 2.0) {
            return;
        }
        // Over is 0 at twice the barrier and 1 at four times. With a barrier of 300 it is 0.5 at
        // 900.
        double over = Math.min(1.0, (t.speed - barrier * 2.0) / (barrier * 2.0));
        int base = SuperFlightClientConfig.PLASMA_COLOR.get();
        Vec3 d = t.direction;
        Vec3 body = p.getPosition(pt).add(0, p.getBbHeight() * 0.5, 0);

        // The shell sits forward of the body, not trailing it.
        Vec3 core = body.add(d.scale(0.85));
        if (glow) {
            g.glow(core, 1.6, argb(mix(base, 0xFFFFFF, 0.3), 0.32));
            g.glow(core, 0.6, argb(0xFFFFFF, 0.85));
        } else {
            g.glow(core, 1.2 + 0.3 * over, argb(base, 0.6));
        }

        // The wake is a radiating fan of varied-length tongues. Each tongue blends gold
        // at the base through the plasma colour to deep red at the tip. The length
        // carries a slow shimmer, so the whole cluster breathes.
        Vec3[] b = basis(d);
        int spokes = 10;
        int seg = 5;
        for (int s = 0; s < spokes; s++) {
            // Each tongue leans a little off its neighbour and wobbles.
            double slant = (Math.PI * 2.0 * s) / spokes + 0.15 * Math.sin(ticks * 0.4 + s);
            double len = 2.6 + 1.6 * over;
            // The player id offsets the phase, so several flyers do not shimmer in step.
            len *= 0.75 + 0.25 * Math.sin(ticks * 0.9 + s * 1.7 + p.getId());
            double sway = 0.35 * Math.sin(ticks * 0.5 + s * 2.3);
            Vec3[] path = new Vec3[seg];
            double[] half = new double[seg];
            int[] col = new int[seg];
            for (int i = 0; i < seg; i++) {
                // tt runs 0 to 1 along the tongue. seg must be at least 2 or this divides by zero.
                double tt = (double) i / (seg - 1);
                // The distance from the axis grows along the tongue.
                double push = 0.55 + 0.75 * tt;
                // The tongue starts 0.6 ahead of the body centre and ends len-0.6 behind it.
                path[i] = body.add(d.scale(0.6 - len * tt))
                        .add(around(b, slant + sway * tt, push));
                // Zero width on the last point tapers the tip to a point. The glow pass draws the
                // tongue at 40% width.
                half[i] = i == seg - 1 ? 0.0 : (0.24 * (1.0 - tt) + 0.06) * (glow ? 0.4 : 1.0);
                int hue = tt < 0.5
                        ? mix(0xFFE08A, base, tt * 2.0) // gold -> plasma colour
                        : mix(base, 0xB01800, (tt - 0.5) * 2.0); // plasma colour -> deep red
                col[i] = glow
                        ? argb(mix(hue, 0xFFFFFF, 0.55), 0.55 * (1.0 - tt))
                        : argb(hue, (0.35 + 0.3 * over) * (1.0 - tt * 0.8));
            }
            ribbon(g, path, half, col);
        }
    }

    /** Draws a camera facing ribbon along a path, half[i] wide to each side at each
     *  point, opaque along the path and fading to clear at its outer edges.
     */
    private static void ribbon(KineticWorldRender.GlowBatch g, Vec3[] path, double[] half, int[] col) {
        Vec3 camera = g.cameraPosition();
        Vec3[] n = new Vec3[path.length];
        Vec3 prev = null;
        for (int i = 0; i < path.length; i++) {
            // Central difference, one-sided at both ends of the path.
            Vec3 tangent = path[Math.min(i + 1, path.length - 1)]
                    .subtract(path[Math.max(i - 1, 0)]);
            // Perpendicular to both the path and the line to the camera, so the ribbon's width
            // faces the viewer.
            Vec3 v = tangent.cross(camera.subtract(path[i]));
            // Degenerate when the path points at the camera; the previous side, or camera up for
            // the first point, is reused instead.
            if (v.lengthSqr() < 1.0e-10) {
                v = prev != null ? prev : g.cameraUp();
            } else {
                v = v.normalize();
            }
            // Keeps every side vector on the same side as the one before, so the ribbon does not
            // twist or fold over.
            if (prev != null && v.dot(prev) < 0) {
                v = v.scale(-1.0);
            }
            prev = v;
            n[i] = v;
        }
        for (int i = 0; i + 1 < path.length; i++) {
            Vec3 p0 = path[i];
            Vec3 p1 = path[i + 1];
            Vec3 a = n[i].scale(half[i]);
            Vec3 b = n[i + 1].scale(half[i + 1]);
            int ca = col[i];
            int cb = col[i + 1];
            // Same colour with alpha removed, so the outer edges fade to fully clear.
            int c0 = ca & 0xFFFFFF;
            int c1 = cb & 0xFFFFFF;
            // Two halves per panel, one on each side of the path.
            g.quad(p0.subtract(a), p0, p1, p1.subtract(b), c0, ca, cb, c1);
            g.quad(p0, p0.add(a), p1.add(b), p1, ca, c0, c1, cb);
        }
    }

    /** An expanding, fading ring in the plane perpendicular to the shock normal,
     *  brightest mid-band and clear at both edges, plus an early centre flash. */
    private static void ring(KineticWorldRender.GlowBatch g, Shock s, float pt) {
        // Adding the partial tick makes the expansion smooth between ticks. The clamp holds the
        // ring at its final size.
        double t = Math.min(1.0, (s.age + pt) / s.maxAge);
        // fast then slow expansion
        double eased = 1.0 - Math.pow(1.0 - t, 3.0);
        double r = Math.max(0.05, s.radius * eased);
        // The band thins from 1.3 to 0.5. While r is below the thickness, rIn clamps to 0 and the
        // ring draws as a filled disc.
        double thick = 0.5 + 0.8 * (1.0 - t);
        double rOut = r;
        double rIn = Math.max(0.0, r - thick);
        double a = 0.8 * (1.0 - t);

        Vec3[] b = basis(s.normal);
        int seg = 32;
        double mid = (rIn + rOut) * 0.5;
        int bright = argb(s.rgb, a);
        int edge = s.rgb & 0xFFFFFF;
        for (int i = 0; i < seg; i++) {
            double t0 = Math.PI * 2.0 * i / seg;
            double t1 = Math.PI * 2.0 * (i + 1) / seg;
            Vec3 i0 = s.center.add(around(b, t0, rIn));
            Vec3 i1 = s.center.add(around(b, t1, rIn));
            Vec3 m0 = s.center.add(around(b, t0, mid));
            Vec3 m1 = s.center.add(around(b, t1, mid));
            Vec3 o0 = s.center.add(around(b, t0, rOut));
            Vec3 o1 = s.center.add(around(b, t1, rOut));
            g.quad(i0, m0, m1, i1, edge, bright, bright, edge);
            g.quad(m0, o0, o1, m1, bright, edge, edge, bright);
        }
        // The flash lasts the first 40% of the ring's life. It grows from 0.5x to 1.5x its size
        // while its alpha fades from 0.6 to 0.
        if (s.flash > 0 && t < 0.4) {
            double k = t / 0.4;
            g.glow(s.center, s.flash * (0.5 + k), argb(0xFFFFFF, 0.6 * (1.0 - k)));
        }
    }

    /** Orthonormal basis perpendicular to an axis (tangents of the wave plane). */
    private static Vec3[] basis(Vec3 normal) {
        // Swaps the helper axis when the normal is near vertical. A cross product of near-parallel
        // vectors would be near zero and normalize badly.
        Vec3 helper = Math.abs(normal.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // The two vectors are perpendicular to the normal and to each other, which holds while the
        // normal is a unit vector.
        Vec3 u = normal.cross(helper).normalize();
        Vec3 v = normal.cross(u).normalize();
        return new Vec3[]{u, v};
    }

    /** A point at angle t on the basis ring, radius r from the axis. */
    private static Vec3 around(Vec3[] b, double t, double r) {
        return b[0].scale(Math.cos(t) * r).add(b[1].scale(Math.sin(t) * r));
    }

    private static int argb(int rgb, double alpha) {
        // Alpha is clamped to 0..1 before scaling, so 0.5 gives 128 and 1.5 gives 255.
        int a = (int) Math.round(Math.max(0.0, Math.min(1.0, alpha)) * 255.0);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /** Linear blend of two 0xRRGGBB colours; t 0 gives rgb, t 1 gives other. */
    private static int mix(int rgb, int other, double t) {
        // Channels are truncated, not rounded. Any alpha in the inputs is ignored and the result
        // has none.
        int r = (int) (((rgb >> 16) & 0xFF) * (1.0 - t) + ((other >> 16) & 0xFF) * t);
        int g = (int) (((rgb >> 8) & 0xFF) * (1.0 - t) + ((other >> 8) & 0xFF) * t);
        int b = (int) ((rgb & 0xFF) * (1.0 - t) + (other & 0xFF) * t);
        return (r << 16) | (g << 8) | b;
    }

    // HUD
    private static void hud(KineticGraphics g, float pt) {
        Player local = KineticClientRuntime.localPlayer();
        Track lt = local == null ? null : TRACKS.get(local.getUUID());
        boolean flyFx = lt != null && lt.flying && !KineticClientRuntime.guiHidden()
                && KineticClientRuntime.currentScreen() == null
                && KineticClientRuntime.cameraType().isFirstPerson();
        if (!flyFx) {
            // The boom flash still shows when the flight HUD is off, for example in third person
            // or with a screen open.
            if (flashTicks > 0 && local != null) {
                flash(g); // still show the flash outside the flight HUD
            }
            return;
        }
        int sw = KineticClientRuntime.guiScaledWidth();
        int sh = KineticClientRuntime.guiScaledHeight();
        if (SuperFlightClientConfig.SPEED_LINES.get() && lt.speed > 120) {
            // k is 0 at speed 120 and reaches 1 at 720.
            speedLines(g, sw, sh, Math.min(1.0, (lt.speed - 120) / 600.0));
        }
        // Faint vapour bands at the top and bottom of the screen once past the barrier.
        if (lt.pastBarrier && SuperFlightClientConfig.VAPOR_CONE.get()) {
            int band = Math.max(8, sh / 8);
            int c = SuperFlightClientConfig.VAPOR_COLOR.get();
            // Each band goes from the tinted screen edge to clear toward the middle.
            g.fillGradient(0, 0, sw, band, argb(c, 0.16), c & 0xFFFFFF);
            g.fillGradient(0, sh - band, sw, sh, c & 0xFFFFFF, argb(c, 0.16));
        }
        flash(g);
    }

    /** Radial motion lines from near the centre out past the screen edges. */
    private static void speedLines(KineticGraphics g, int sw, int sh, double k) {
        // Seeded from ticks, so every frame within one tick draws the same lines and the pattern
        // changes only on the next tick.
        Random rnd = new Random(ticks * 31);
        float maxLen = (float) Math.hypot(sw, sh) * 0.5f;
        // From 24 lines at the lowest speed up to 48 at full intensity.
        int count = 24 + (int) (24 * k);
        float cx = sw / 2f;
        float cy = sh / 2f;
        for (int i = 0; i < count; i++) {
            float angle = rnd.nextFloat() * 360f;
            // Lines start 58-70% of the half diagonal out at k 0, and move in to 40-52% at k 1.
            int start = (int) (maxLen * (0.58f - 0.18f * (float) k) + rnd.nextFloat() * maxLen * 0.12f);
            int len = (int) (maxLen * 1.1f);
            // Alpha goes from about 31 at k 0 up to between 73 and 115 at k 1.
            int alpha = (int) (255 * (0.12 + 0.33 * k * (0.5 + rnd.nextDouble() * 0.5)));
            g.push();
            g.translate(cx, cy);
            g.rotate(angle);
            g.fill(start, 0, len, 1, (alpha << 24) | 0xFFFFFF);
            g.pop();
        }
    }

    private static void flash(KineticGraphics g) {
        if (flashTicks <= 0) {
            return;
        }
        // At most 89 alpha (35% white), falling linearly over the 8 flash ticks set by boom.
        int a = (int) (255 * 0.35 * (flashTicks / (double) 8));
        g.fill(0, 0, KineticClientRuntime.guiScaledWidth(), KineticClientRuntime.guiScaledHeight(), (a << 24) | 0xFFFFFF);
    }
}
