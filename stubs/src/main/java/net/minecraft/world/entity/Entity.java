// Stand-in for Minecraft's Entity: identity, level, position, rotation and removal of anything in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private boolean removed;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    public double xo;
    public double yo;
    public double zo;
    private boolean onGround;
    private EntityType<?> type;
    private Component customName;
    private Vec3 deltaMovement = Vec3.ZERO;

    protected Entity(Level level) {
        this.level = level;
    }

    protected Entity(EntityType<?> type, Level level) {
        this(level);
        this.type = type;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public EntityType<?> getType() {
        return type;
    }

    private boolean customNameVisible;

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /** Places the entity and turns it, as when it is first put somewhere. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setOldPosAndRot();
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    /** Writes the entity's state; the stand-in keeps a literal custom name as its text. */
    public void saveWithoutId(ValueOutput output) {
        // Position, motion and rotation go under named children with the UUID as text, a shape
        // unlike Minecraft's saved entities, which keep Pos, Motion and Rotation as lists and the
        // UUID as four ints.
        output.putString("UUID", uuid.toString());
        ValueOutput pos = output.child("Pos");
        pos.putDouble("x", x);
        pos.putDouble("y", y);
        pos.putDouble("z", z);
        ValueOutput motion = output.child("Motion");
        motion.putDouble("x", deltaMovement.x);
        motion.putDouble("y", deltaMovement.y);
        motion.putDouble("z", deltaMovement.z);
        ValueOutput rotation = output.child("Rotation");
        rotation.putFloat("yaw", yRot);
        rotation.putFloat("pitch", xRot);
        if (customName != null) {
            output.putString("CustomName", customName.getString());
        }
        addAdditionalSaveData(output);
    }

    /** Reads what saveWithoutId wrote; absent fields keep their current values. */
    public void load(ValueInput input) {
        input.getString("UUID").ifPresent(id -> uuid = UUID.fromString(id));
        input.child("Pos").ifPresent(pos -> setPos(pos.getDoubleOr("x", x), pos.getDoubleOr("y", y), pos.getDoubleOr("z", z)));
        input.child("Motion").ifPresent(m -> setDeltaMovement(m.getDoubleOr("x", 0), m.getDoubleOr("y", 0), m.getDoubleOr("z", 0)));
        input.child("Rotation").ifPresent(r -> {
            yRot = r.getFloatOr("yaw", yRot);
            xRot = r.getFloatOr("pitch", xRot);
        });
        input.getString("CustomName").ifPresent(name -> customName = Component.literal(name));
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Marks the entity removed; its level drops it on the next tick. */
    public void discard() {
        removed = true;
    }

    /** Called once a tick by the entity's level. */
    public void tick() {
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The position at the start of the current tick, kept for drawing between ticks. */
    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    /** A standing player's height, the one the callers ask about; other entities may override it. */
    public float getBbHeight() {
        return 1.8F;
    }

    public Vec3 getEyePosition() {
        // Eye height is 0.9 of the height here, giving 1.62 for the fixed 1.8, as for Minecraft's
        // standing player; other Minecraft entities default to 0.85 of their height.
        return new Vec3(x, y + getBbHeight() * 0.9F, z);
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }
}
