// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Optional;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

// Moves and expires by its own tick; collisions ask the level.
public abstract class Particle {
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected float bbWidth = 0.6F;
    protected float bbHeight = 1.8F;
    protected final RandomSource random = RandomSource.create();
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float roll;
    protected float oRoll;
    protected float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2F, 0.2F);
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        // The game also multiplies xd and zd by 1.1 here for particles flagged to speed up when
        // their vertical move is blocked; this stub has no such flag.
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTicks);
    public abstract ParticleRenderType getRenderType();

    public void move(double dx, double dy, double dz) {
        double ox = dx, oy = dy, oz = dz;
        if (hasPhysics && (dx != 0.0 || dy != 0.0 || dz != 0.0)) {
            // A blocked axis here drops the whole step, so a particle can stop short of a surface;
            // the game clips the move to the point of contact.
            if (dy != 0.0 && !level.noCollision(bb.move(0.0, dy, 0.0))) dy = 0.0;
            if (dx != 0.0 && !level.noCollision(bb.move(dx, dy, 0.0))) dx = 0.0;
            if (dz != 0.0 && !level.noCollision(bb.move(dx, dy, dz))) dz = 0.0;
        }
        if (dx != 0.0 || dy != 0.0 || dz != 0.0) {
            setBoundingBox(bb.move(dx, dy, dz));
            x = (bb.minX + bb.maxX) / 2.0;
            y = bb.minY;
            z = (bb.minZ + bb.maxZ) / 2.0;
        }
        onGround = oy != dy && oy < 0.0;
        if (ox != dx) xd = 0.0;
        if (oz != dz) zd = 0.0;
    }
    protected void setSize(float width, float height) {
        if (width != bbWidth || height != bbHeight) {
            bbWidth = width;
            bbHeight = height;
            AABB box = bb;
            double cx = (box.minX + box.maxX - width) / 2.0;
            double cz = (box.minZ + box.maxZ - width) / 2.0;
            setBoundingBox(new AABB(cx, box.minY, cz, cx + bbWidth, box.minY + bbHeight, cz + bbWidth));
        }
    }
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float half = bbWidth / 2.0F;
        setBoundingBox(new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half));
    }
    protected int getLightColor(float partialTick) {
        BlockPos pos = BlockPos.containing(x, y, z);
        return level.hasChunkAt(pos) ? LevelRenderer.getLightColor(level, pos) : 0;
    }
    public void setParticleSpeed(double xd, double yd, double zd) {
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }
    public AABB getRenderBoundingBox(float partialTicks) { return bb.inflate(1.0); }
    public Optional<ParticleGroup> getParticleGroup() { return Optional.empty(); }
}
