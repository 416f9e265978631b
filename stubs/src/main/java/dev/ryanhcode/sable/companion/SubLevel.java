// Stand-in for a Sable sub-level (Sable is not available here): an id, a plot whose blocks are set in
// the same level, and a logical pose that a teleport rewrites.
package dev.ryanhcode.sable.companion;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SubLevel {
    private final UUID id = UUID.randomUUID();
    private final Level level;
    private final Plot plot;
    private final LogicalPose pose;

    SubLevel(Level level, Plot plot, Vector3d position) {
        this.level = level;
        this.plot = plot;
        Plot.Box b = plot.getBoundingBox();
        // Rotation about the plot's centre column, at its floor.
        this.pose = new LogicalPose(position, new Quaterniond(),
                new Vector3d((b.minX() + b.maxX() + 1) / 2.0, b.minY(), (b.minZ() + b.maxZ() + 1) / 2.0), new Vector3d(1, 1, 1));
    }

    Level level() { return level; }
    public UUID getUniqueId() { return id; }
    public Plot getPlot() { return plot; }
    public LogicalPose logicalPose() { return pose; }

    public void teleport(Vector3dc position, Quaterniondc orientation) {
        pose.position().set(position);
        pose.orientation().set(orientation);
    }

    /** Where the structure's world pose is: world = position + orientation * scale * (local - rotationPoint). */
    public record LogicalPose(Vector3d position, Quaterniond orientation, Vector3d rotationPoint, Vector3d scale) {
        public Vector3d toWorld(double x, double y, double z) {
            Vector3d v = new Vector3d(x, y, z).sub(rotationPoint).mul(scale);
            return orientation.transform(v).add(position);
        }
    }

    public static final class Plot {
        private final Box box;

        Plot(Box box) {
            this.box = box;
        }

        public Box getBoundingBox() { return box; }

        boolean contains(BlockPos p) {
            return p.getX() >= box.minX && p.getX() <= box.maxX && p.getY() >= box.minY && p.getY() <= box.maxY
                    && p.getZ() >= box.minZ && p.getZ() <= box.maxZ;
        }

        /** Inclusive block bounds. */
        public record Box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}
    }
}
