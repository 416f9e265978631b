package dev.telmetra.compat;

import dev.telmetra.TelmeTra;

import java.lang.reflect.Method;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Reflective access to Sable's companion, used to turn positions inside a physics
 * structure into global coordinates.
 */
public final class SableCompat {

    /**
     * These fields are resolved once per JVM. A failed lookup leaves project null for good.
     */
    private static boolean initDone;
    private static Object companion;
    private static Method project;

    private SableCompat() {
    }

    /**
     * Projects a point into global coordinates through
     * {@code SableCompanion.INSTANCE.projectOutOfSubLevel(Level, Vec3)} if Sable is
     * installed. Otherwise, or on any failure, returns the input unchanged.
     */
    public static Vec3 toGlobal(Level level, Vec3 pos) {
        // Checked on every call, before any reflection.
        if (!ModList.get().isLoaded("sable")) {
            return pos;
        }
        try {
            init();
            if (project == null) {
                return pos;
            }
            return (Vec3) project.invoke(companion, level, pos);
        } catch (Throwable t) {
            TelmeTra.LOGGER.debug("projectOutOfSubLevel failed: {}", t.toString());
            return pos;
        }
    }

    private static synchronized void init() {
        if (initDone) {
            return;
        }
        // Set before trying, so a failed resolution is never retried.
        initDone = true;
        try {
            Class<?> c = Class.forName("dev.ryanhcode.sable.companion.SableCompanion");
            // A static field, hence the null receiver.
            companion = c.getField("INSTANCE").get(null);
            project = c.getMethod("projectOutOfSubLevel", Level.class, Vec3.class);
        } catch (Throwable t) {
            TelmeTra.LOGGER.warn("SableCompanion not resolved ({}). Distances use raw positions.", t.toString());
        }
    }
}
