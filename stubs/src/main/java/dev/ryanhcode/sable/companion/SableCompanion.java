// Stand-in for the Sable physics mod's companion API (Sable is not available here): the sub-levels of
// each level, found by the plot that holds a position, and points projected out of them through their
// pose. No physics: a structure stays where its pose puts it.
package dev.ryanhcode.sable.companion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    private final List<SubLevel> subLevels = new ArrayList<>();

    private SableCompanion() {}

    /** Host call: a structure whose blocks stand in the plot box, posed at position. */
    public SubLevel addSubLevel(Level level, SubLevel.Plot.Box plot, Vector3d position) {
        SubLevel s = new SubLevel(level, new SubLevel.Plot(plot), position);
        subLevels.add(s);
        return s;
    }

    /** The sub-level whose plot holds the position, or null. */
    public SubLevel getContaining(Level level, BlockPos pos) {
        for (SubLevel s : subLevels) if (s.level() == level && s.getPlot().contains(pos)) return s;
        return null;
    }

    /** A point inside a plot moved to where the sub-level's pose shows it; any other point unchanged. */
    public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        SubLevel s = getContaining(level, BlockPos.containing(pos.x(), pos.y(), pos.z()));
        if (s == null) return pos;
        Vector3d w = s.logicalPose().toWorld(pos.x(), pos.y(), pos.z());
        return new Vec3(w.x, w.y, w.z);
    }
}
