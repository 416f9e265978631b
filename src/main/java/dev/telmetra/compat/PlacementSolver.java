package dev.telmetra.compat;

/**
 * Minecraft-free core of the teleport relocation: finds a rotation and anchor where every block
 * of a structure lands on a free cell above the receiver.
 */
public final class PlacementSolver {

    /**
     * World occupancy query: whether the structure may occupy the given cell.
     */
    @FunctionalInterface
    public interface World {
        boolean isFree(int x, int y, int z);
    }

    /**
     * How the structure is placed horizontally. {@link #CENTER}: the middle of the rotated footprint
     * lands on the receiver. {@link #SENDER}: the anchor lands directly on the receiver.
     */
    public enum Align {
        CENTER,
        SENDER
    }

    /** A solved placement: rotation quarter-turns and the integer anchor the shape is shifted to. */
    public record Placement(int quarterTurns, int anchorX, int anchorY, int anchorZ) {
    }

    /** X component of block (x,z) after rotating {@code k} quarter-turns about Y. */
    public static int rotX(int x, int z, int k) {
        // k & 3 maps any int to a quarter-turn, including negatives: -1 & 3 = 3 and 5 & 3 = 1.
        return switch (k & 3) {
            case 0 -> x;
            // One turn maps (x,z) to (z,-x); for example, (1,0) becomes (0,-1). Four turns return
            // to the start.
            case 1 -> z;
            case 2 -> -x;
            default -> -z;
        };
    }

    /** Z component of block (x,z) after rotating {@code k} quarter-turns about Y. */
    public static int rotZ(int x, int z, int k) {
        return switch (k & 3) {
            case 0 -> z;
            case 1 -> -x;
            case 2 -> -z;
            default -> x;
        };
    }

    /**
     * Find a placement for the structure ({@code xs/ys/zs}, {@code count} blocks) above
     * ({@code rx, ry, rz}). Its lowest block sits one above {@code ry} plus a lift. For each lift
     * from 0 to {@code maxLift}, tries the turns in {@code turnOrder} and returns the first spot
     * whose blocks are all free; null if none fits or there are no blocks.
     */
    public static Placement solve(int[] xs, int[] ys, int[] zs, int count,
                                  int rx, int ry, int rz, Align align, int maxLift,
                                  int[] turnOrder, World free) {
        // An empty structure yields null. A negative maxLift or an empty turnOrder also ends with
        // null.
        if (count == 0) {
            return null;
        }
        // Lift is the outer loop, so every turn is tried at a height before the structure is
        // raised.
        for (int lift = 0; lift <= maxLift; lift++) {
            for (int k : turnOrder) {
                // minY uses the unrotated ys because rotation about Y leaves heights unchanged.
                int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE;
                int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
                for (int i = 0; i < count; i++) {
                    int x = rotX(xs[i], zs[i], k), z = rotZ(xs[i], zs[i], k);
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (z < minZ) minZ = z;
                    if (z > maxZ) maxZ = z;
                    if (ys[i] < minY) minY = ys[i];
                }
                int ax, ay, az;
                // SENDER puts the structure's (0,0) column on the receiver, and the footprint
                // extents are unused.
                if (align == Align.SENDER) {
                    ax = rx;
                    az = rz;
                } else {
                    // floorDiv rounds toward negative infinity. For minX=-3 and maxX=0, the sum -3
                    // gives -2, so ax=rx+2 and the footprint spans rx-1..rx+2.
                    ax = rx - Math.floorDiv(minX + maxX, 2);
                    az = rz - Math.floorDiv(minZ + maxZ, 2);
                }
                // This puts the lowest block at ry+1+lift. For ry=64, minY=-2 and lift 0, ay=67
                // and the lowest block sits at 65.
                ay = ry + 1 + lift - minY;
                if (fits(xs, ys, zs, count, k, ax, ay, az, free)) {
                    return new Placement(k, ax, ay, az);
                }
            }
        }
        return null;
    }

    private static boolean fits(int[] xs, int[] ys, int[] zs, int count, int k,
                                int ax, int ay, int az, World free) {
        // The check stops at the first occupied cell. The worst case is count × turns ×
        // (maxLift+1) queries.
        for (int i = 0; i < count; i++) {
            int x = ax + rotX(xs[i], zs[i], k);
            int z = az + rotZ(xs[i], zs[i], k);
            if (!free.isFree(x, ay + ys[i], z)) {
                return false;
            }
        }
        return true;
    }

    private PlacementSolver() {
    }
}
