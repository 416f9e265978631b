package dev.telmetra.compat;

import dev.telmetra.TelmeTra;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Everything we need from the Sable API, resolved once and probed defensively. Discovery here is by
 * name + parameter compatibility, and on an unresolvable member the full public method list of
 * the target class is dumped once to the log.
 */
final class SableApi {

  /** Geometric frame extracted from a SubLevel's LogicalPose. */
  record Pose(Vector3dc position, Quaterniondc orientation, Vector3dc rotationPoint, Vector3dc scale) {
    /** Plot-local block position -> world position. */
    Vector3d toWorld(double x, double y, double z) {
      // Maps a plot-local point into the world: offset from the rotation point, scale, rotate,
      // then add the world position. With rotationPoint (8,0,8), scale 1, identity orientation and
      // position (100,64,100), block (10,0,8) becomes (2,0,0) and then (102,64,100). Scaling must
      // come before rotation so that non-uniform scale stays on the plot's axes.
      Vector3d v = new Vector3d(x, y, z).sub(rotationPoint).mul(scale);
      orientation.transform(v);
      return v.add(position);
    }
  }

  record Bounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}

  private static final String COMPANION = "dev.ryanhcode.sable.companion.SableCompanion";

  private static SableApi instance;
  /**
   * Kept apart from instance because instance stays null after a failed lookup, and the flag must
   * still stop further attempts.
   */
  private static boolean created;

  private final Object companion;

  private SableApi(Object companion) {
    this.companion = companion;
  }

  /** Null if the Sable companion class is absent. */
  static synchronized SableApi get() {
    if (!created) {
      // Set before the attempt, so a missing companion is logged once and get() returns null from
      // then on without retrying.
      created = true;
      try {
        Class<?> companionClass = Class.forName(COMPANION);
        instance = new SableApi(companionClass.getField("INSTANCE").get(null));
      } catch (Throwable t) {
        TelmeTra.LOGGER.error("SableCompanion not found ({}). Structure loading/teleport disabled.", t.toString());
      }
    }
    return instance;
  }

  /** SableCompanion.INSTANCE.getContaining(level, pos) -> SubLevel, or null. */
  Object getSubLevel(ServerLevel level, BlockPos pos) throws ReflectiveOperationException {
    return call(companion, "getContaining", level, pos);
  }

  /** Identity first, then the unique ids of both sub-levels. */
  boolean sameSubLevel(Object a, Object b) {
    // Identity is checked first. With no id on either side, only the same reference counts as the
    // same sub-level.
    if (a == b) return true;
    UUID ia = id(a);
    UUID ib = id(b);
    return ia != null && ia.equals(ib);
  }

  /** Stable sub-level identity, or null if unavailable. */
  UUID id(Object sub) {
    Object o = tryCall(sub, "getUniqueId");
    return o instanceof UUID u ? u : null;
  }

  Pose pose(Object sub) throws ReflectiveOperationException {
    Object p = call(sub, "logicalPose");
    Vector3dc position = (Vector3dc) call(p, "position");
    Quaterniondc orientation = (Quaterniondc) call(p, "orientation");
    // A missing rotation point defaults to the origin, and a missing scale defaults to identity
    // scale.
    Vector3dc rotationPoint = vec(tryCall(p, "rotationPoint"), new Vector3d(0, 0, 0));
    Vector3dc scale = vec(tryCall(p, "scale"), new Vector3d(1, 1, 1));
    return new Pose(position, orientation, rotationPoint, scale);
  }

  Bounds plotBounds(Object sub) throws ReflectiveOperationException {
    Object plot = call(sub, "getPlot");
    Object bb = tryCall(plot, "getBoundingBox");
    // The fallback goes through call, so if this is also missing the plot's methods are dumped and
    // an exception is thrown.
    if (bb == null) bb = call(plot, "boundingBox");
    return new Bounds(num(bb, "minX"), num(bb, "minY"), num(bb, "minZ"),
        num(bb, "maxX"), num(bb, "maxY"), num(bb, "maxZ"));
  }

  /**
   * Reads a block state from the sub-level itself, falling back to the Plot's own block accessors.
   * Null if none of them answers.
   */
  Object getBlockState(Object sub, int x, int y, int z) {
    BlockPos bp = new BlockPos(x, y, z);
    Object direct = tryCall(sub, "getBlockState", bp);
    // The plot accessors are tried only when the sub-level gives no state.
    if (direct != null) return direct;
    Object plot = tryCall(sub, "getPlot");
    if (plot == null) return null;
    for (String name : new String[] {"getBlockState", "getBlock", "blockAt"}) {
      Object st = tryCall(plot, name, bp);
      if (st != null) return st;
    }
    return null;
  }

  boolean isAir(Object state) {
    // A position that cannot be read counts as empty.
    if (state == null) return true;
    Object air = tryCall(state, "isAir");
    // A real isAir answer overrides the class-name match.
    if (air instanceof Boolean b) return b;
    String name = state.getClass().getSimpleName();
    return name.contains("Air") || name.contains("Void") || name.contains("CaveAir");
  }

  /** Candidate handle getters probed on the sub-level. */
  private static final String[] HANDLE_GETTERS = {"getPhysicsHandle", "physicsHandle", "getRigidBodyHandle", "getHandle"};

  private static final String[] FROZEN_GETTERS = {"isFrozen", "frozen", "isStatic", "isKinematic"};

  private static final String[] FROZEN_SETTERS = {"setFrozen", "setStatic", "setKinematic"};

  /**
   * Observable frozen state. Probes both the sub-level and its resolved handles; the first boolean
   * answer wins.
   */
  boolean isFrozen(ServerLevel level, Object sub) {
    for (Object t : targets(level, sub)) {
      for (String g : FROZEN_GETTERS) {
        Object o = tryCall(t, g);
        // The first target with any boolean getter decides the result. Later targets are not
        // consulted.
        if (o instanceof Boolean b) return b;
      }
    }
    // When no getter answers, the state reads as not frozen.
    return false; // unknown
  }

  /**
   * Freeze/unfreeze on the same targets the teleporter resolves: the sub-level first, then its
   * handles. Tries a boolean setter, then freeze()/unfreeze(), and dumps the targets if nothing worked.
   */
  boolean setFrozen(ServerLevel level, Object sub, boolean frozen) {
    List<Object> targets = targets(level, sub);
    for (Object t : targets) {
      for (String name : FROZEN_SETTERS) {
        for (Method m : t.getClass().getMethods()) {
          if (!m.getName().equals(name) || m.getParameterCount() != 1) continue;
          Class<?> p = m.getParameterTypes()[0];
          if (p != boolean.class && p != Boolean.class) continue;
          try {
            // Needed for public methods on non-public classes. Without it invoke throws
            // IllegalAccessException.
            if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) m.setAccessible(true);
            m.invoke(t, frozen);
            return true;
          } catch (ReflectiveOperationException | RuntimeException e) {
            TelmeTra.LOGGER.warn("{}.{} failed: {}", t.getClass().getSimpleName(), name, e.toString());
          }
        }
      }
      // No working boolean setter on this target: fall back to freeze()/unfreeze()
      String name = frozen ? "freeze" : "unfreeze";
      // Only a call that returns, void or not, is taken as success; one that throws moves on.
      try {
        if (hasNoArg(t, name)) { call(t, name); return true; } // void ok
      } catch (ReflectiveOperationException | RuntimeException e) {
        TelmeTra.LOGGER.warn("{}.{} failed: {}", t.getClass().getSimpleName(), name, e.toString());
      }
    }
    for (Object t : targets) dump("setFrozen target", t);
    return false;
  }

  private static boolean hasNoArg(Object t, String name) {
    for (Method m : t.getClass().getMethods()) {
      if (m.getName().equals(name) && m.getParameterCount() == 0) return true;
    }
    return false;
  }

  /** Direct in-place write of the logical pose, without going through a teleport method. */
  boolean writePoseDirect(Object sub, Vector3d position, Quaterniond orientation) {
    Object p = tryCall(sub, "logicalPose");
    if (p == null) return false;
    boolean any = false;
    // Only mutable Vector3d/Quaterniond results are written in place. A read-only result leaves
    // that component unchanged. Returns true if at least one component was written.
    if (tryCall(p, "position") instanceof Vector3d v) { v.set(position); any = true; }
    if (tryCall(p, "orientation") instanceof Quaterniond q) { q.set(orientation); any = true; }
    return any;
  }

  /** The sub-level, then any handles it exposes, then the handle resolved through its container. */
  private List<Object> targets(ServerLevel level, Object sub) {
    List<Object> targets = new ArrayList<>();
    // Order matters: callers stop at the first target that accepts. Duplicate handles are not
    // removed.
    targets.add(sub);
    for (String g : HANDLE_GETTERS) {
      Object h = tryCall(sub, g);
      if (h != null) targets.add(h);
    }
    Object viaContainer = handleFromContainer(level, sub);
    if (viaContainer != null) targets.add(viaContainer);
    return targets;
  }

  /** Candidate container classes exposing a static getContainer(level). */
  private static final String[] CONTAINER_CLASSES = {
      "dev.ryanhcode.sable.api.sublevel.SubLevelContainer",
      "dev.ryanhcode.sable.sublevel.SubLevelContainer",
  };

  /** SubLevelContainer.getContainer(level).physicsSystem().getPhysicsHandle(sub), or null. */
  private Object handleFromContainer(ServerLevel level, Object sub) {
    for (String cn : CONTAINER_CLASSES) {
      try {
        Class<?> c = Class.forName(cn);
        for (Method m : c.getMethods()) {
          // An invoke that throws skips the rest of this class's methods and moves on to the next
          // candidate class.
          if (!Modifier.isStatic(m.getModifiers()) || !m.getName().equals("getContainer") || m.getParameterCount() != 1) continue;
          Object container = m.invoke(null, level);
          if (container == null) continue;
          Object ps = tryCall(container, "physicsSystem");
          if (ps == null) ps = tryCall(container, "getPhysicsSystem");
          if (ps == null) continue;
          Object h = tryCall(ps, "getPhysicsHandle", sub);
          if (h != null) return h;
        }
      } catch (ClassNotFoundException ignored) {
      } catch (Throwable t) {
        TelmeTra.LOGGER.debug("handleFromContainer({}): {}", cn, t.toString());
      }
    }
    return null;
  }

  /** Teleport = write the pose, then stop motion. Fails loudly (with dump) instead of silently. */
  boolean teleport(ServerLevel level, Object sub, Vector3d position, Quaterniond orientation) {
    // Builds the same target list, in the same order, as targets().
    List<Object> targets = new ArrayList<>();
    targets.add(sub);
    for (String g : HANDLE_GETTERS) {
      Object h = tryCall(sub, g);
      if (h != null) targets.add(h);
    }
    Object viaContainer = handleFromContainer(level, sub);
    if (viaContainer != null) targets.add(viaContainer);

    for (Object t : targets) {
      for (String name : TELEPORT_NAMES) {
        Method m = findTeleport(t.getClass(), name);
        if (m == null) continue;
        try {
          m.invoke(t, position, orientation);
          // Velocities are zeroed only on the target that accepted the teleport, and only on a
          // best-effort basis.
          stop(t);
          return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
          TelmeTra.LOGGER.warn("{}.{} failed: {}", t.getClass().getSimpleName(), name, e.toString());
        }
      }
    }

    for (Object t : targets) dump("teleport target", t);
    return false;
  }

  private static final String[] TELEPORT_NAMES = {"teleport", "teleportTo", "setPose", "setTransform"};

  /** First method of that name taking (Vector3d, Quaterniond)-compatible parameters; made accessible
   *  when its declaring class is not public. */
  private static Method findTeleport(Class<?> type, String name) {
    for (Method m : type.getMethods()) {
      if (!m.getName().equals(name) || m.getParameterCount() != 2) continue;
      Class<?>[] p = m.getParameterTypes();
      // The check runs from parameter type to argument type, so parameters typed Vector3dc,
      // Quaterniondc or Object also match.
      if (!p[0].isAssignableFrom(Vector3d.class) || !p[1].isAssignableFrom(Quaterniond.class)) continue;
      if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
        try { m.setAccessible(true); } catch (RuntimeException ignored) {}
      }
      return m;
    }
    return null;
  }

  private static void stop(Object t) {
    tryCall(t, "setLinearVelocity", new Vector3d());
    tryCall(t, "setAngularVelocity", new Vector3d());
  }

  private final Set<String> dumped = new HashSet<>();

  /** One-shot log of a class's public surface, fired when an expected member is missing. */
  void dump(String label, Object o) {
    // Keyed by class name, so each class is dumped at most once per instance.
    if (o == null || !dumped.add(o.getClass().getName())) return;
    // The TreeSet sorts the lines and merges identical signatures.
    Set<String> lines = new TreeSet<>();
    for (Method m : o.getClass().getMethods()) {
      StringBuilder sb = new StringBuilder(m.getReturnType().getSimpleName()).append(' ').append(m.getName()).append('(');
      Class<?>[] ps = m.getParameterTypes();
      for (int i = 0; i < ps.length; i++) sb.append(i > 0 ? ", " : "").append(ps[i].getSimpleName());
      lines.add(sb.append(')').toString());
    }
    TelmeTra.LOGGER.warn("SableApi dump [{}] {}:\n  {}", label, o.getClass().getName(), String.join("\n  ", lines));
  }

  // ---- reflective invocation by name and argument compatibility ----

  static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
    Method m = find(target.getClass(), name, args);
    if (m == null) {
      // Requires get() to have returned a non-null instance first, because the dump goes through
      // it.
      instance.dump("missing method " + name, target);
      throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }
    return m.invoke(target, args);
  }

  static Object tryCall(Object target, String name, Object... args) {
    try {
      Method m = find(target.getClass(), name, args);
      // A missing method, a thrown exception, a void method and a null result all come back as
      // null, so callers cannot tell these apart.
      return m == null ? null : m.invoke(target, args);
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  /** Prefers a matching method whose declaring class is public; otherwise the first match, made
   *  accessible where possible. */
  private static Method find(Class<?> type, String name, Object[] args) {
    Method fallback = null;
    for (Method m : type.getMethods()) {
      if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
      if (!accepts(m.getParameterTypes(), args)) continue;
      // getMethods also lists public methods declared on non-public implementation classes, and
      // invoking those needs setAccessible. A public declaring class avoids that.
      if (Modifier.isPublic(m.getDeclaringClass().getModifiers())) return m;
      if (fallback == null) fallback = m;
    }
    // Module rules can refuse access. The later invoke then throws, and tryCall turns that into
    // null.
    if (fallback != null) try { fallback.setAccessible(true); } catch (RuntimeException ignored) {}
    return fallback;
  }

  private static boolean accepts(Class<?>[] params, Object[] args) {
    for (int i = 0; i < params.length; i++) {
      // A null argument matches any parameter, including a primitive one, which invoke then
      // rejects.
      if (args[i] == null) continue; // untestable; let invoke reject precisely
      if (!box(params[i]).isInstance(args[i])) return false;
    }
    return true;
  }

  private static Class<?> box(Class<?> c) {
    if (!c.isPrimitive()) return c;
    if (c == int.class) return Integer.class;
    if (c == long.class) return Long.class;
    if (c == double.class) return Double.class;
    if (c == float.class) return Float.class;
    if (c == boolean.class) return Boolean.class;
    return c;
  }

  private static int num(Object target, String name) throws ReflectiveOperationException {
    // intValue truncates toward zero, so 3.7 becomes 3 and -0.5 becomes 0.
    return ((Number) call(target, name)).intValue();
  }

  private static Vector3dc vec(Object o, Vector3dc fallback) {
    if (o instanceof Vector3dc v) return v;
    // A number means uniform scale: 2.0 becomes (2,2,2).
    if (o instanceof Number n) return new Vector3d(n.doubleValue()); // uniform scale
    return fallback;
  }
}
