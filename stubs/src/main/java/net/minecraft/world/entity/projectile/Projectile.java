// Stand-in for Minecraft's Projectile: an entity with an owner that is shot in a direction and reacts to hits.
// Spread (inaccuracy) is left out: the stand-in shoots straight.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // Leaves rotation unchanged; Minecraft's shoot also turns the projectile to face its new
        // motion.
        setDeltaMovement(new Vec3(x, y, z).normalize().scale(velocity));
    }

    /** Shoots along a look direction given in degrees, as a thrower's pitch and yaw. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double x = -Math.sin(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        double y = -Math.sin(Math.toRadians(xRot + roll));
        double z = Math.cos(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        // Minecraft also adds the shooter's own motion here; this stub does not.
        shoot(x, y, z, velocity, inaccuracy);
    }

    protected void onHit(HitResult result) {
    }
}
