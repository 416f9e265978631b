/*
 * Holds the mod's common config as one NeoForge spec and prices teleports from it. Each static
 * field adds one entry to a single shared builder, and SPEC is built only after all of them, so
 * every value is part of the spec. teleportCost reads five of these values on each call. It works
 * out a base price plus a distance term, scales that by structure size, rounds up, and clamps the
 * result to the configured cap.
 */
package dev.telmetra;

import dev.telmetra.compat.PlacementSolver;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    /**
     * The builder is shared by every field below; entries join the spec in the order these
     * initializers run.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue LOADER_FE_PER_TICK = B
            .comment("FE consumed every tick by an active Physics Loader")
            .defineInRange("loaderFePerTick", 128, 0, 10_000_000);

    public static final ModConfigSpec.IntValue LOADER_CAPACITY = B
            .comment("Internal FE buffer of the Physics Loader")
            .defineInRange("loaderCapacity", 100_000, 1, 100_000_000);

    public static final ModConfigSpec.IntValue LOADER_MAX_RECEIVE = B
            .comment("Max FE per tick the Physics Loader accepts")
            .defineInRange("loaderMaxReceive", 2_000, 1, 10_000_000);

    public static final ModConfigSpec.IntValue TELEPORT_BASE_COST = B
            .comment("Ender pearls every teleport costs at minimum")
            .defineInRange("teleportBaseCost", 1, 0, 144);

    public static final ModConfigSpec.IntValue DISTANCE_BLOCKS_PER_PEARL = B
            .comment("Distance part of the price: 1 ender pearl per every N blocks of distance (continuous, rounded up at the end)")
            .defineInRange("blocksOfDistancePerPearl", 1000, 1, 100_000_000);

    public static final ModConfigSpec.IntValue SIZE_COEFFICIENT_BLOCKS = B
            .comment("Structure size multiplies the price: coefficient = 1 + structureBlocks / N (N blocks = price x2)")
            .defineInRange("sizeCoefficientBlocks", 1000, 1, 10_000_000);

    public static final ModConfigSpec.IntValue TELEPORT_MAX_COST = B
            .comment("Upper limit of the teleport cost (the block holds max 144 pearls)")
            .defineInRange("teleportMaxCostPearls", 144, 1, 144);

    public static final ModConfigSpec.IntValue TELEPORT_CHARGE_TICKS = B
            .comment("Ticks the structure \"charges\" (particle animation) before it actually teleports. 20 = 1 second, 0 = instant")
            .defineInRange("teleportChargeTicks", 60, 0, 1200);

    public static final ModConfigSpec.BooleanValue LOADER_KEEP_WORLD_CHUNKS = B
            .comment("Also keep the world chunks under/around the structure loaded (so it can move and collide with terrain)")
            .define("loaderKeepWorldChunks", true);

    public static final ModConfigSpec.IntValue LOADER_WORLD_CHUNK_MARGIN = B
            .comment("Extra chunks kept loaded around the structure's world footprint")
            .defineInRange("loaderWorldChunkMargin", 1, 0, 8);

    public static final ModConfigSpec.IntValue LOADER_MAX_CHUNKS = B
            .comment("Upper limit of chunks one Physics Loader keeps loaded (structure chunks always come first)")
            .defineInRange("loaderMaxChunks", 512, 1, 100_000);

    public static final ModConfigSpec.EnumValue<PlacementSolver.Align> TELEPORT_ALIGN = B
            .comment("CENTER: structure's footprint is centered above the receiver. SENDER: the Sender block lands right above the receiver")
            .defineEnum("teleportAlign", PlacementSolver.Align.CENTER);

    public static final ModConfigSpec.IntValue TELEPORT_MAX_LIFT = B
            .comment("If the spot right above the receiver is blocked, try up to N blocks higher (0 = only directly above)")
            .defineInRange("teleportMaxLift", 0, 0, 64);

    public static final ModConfigSpec.IntValue RANGEFINDER_DEADZONE = B
            .comment("Rangefinder: along an axis closer than this many blocks to the target the signal is 0 (arrived)")
            .defineInRange("rangefinderDeadzone", 1, 0, 64);

    /**
     * Static initializers run top to bottom, so this must stay after every define call; an entry
     * declared below it would be missing from the spec.
     */
    public static final ModConfigSpec SPEC = B.build();

    // Teleport cost (in ender pearls). Continuous distance part + size coefficient.
    public static int teleportCost(int structureBlocks, double distance) {
        // Negative distance counts as zero. With the defaults (base 1, 1000 blocks per pearl), a
        // distance of 2500 gives raw = 1 + 2.5 = 3.5.
        double raw = TELEPORT_BASE_COST.get()
                + Math.max(0.0, distance) / DISTANCE_BLOCKS_PER_PEARL.get();
        // A negative block count is treated as zero. With 500 blocks and the default N = 1000,
        // coefficient = 1.5, so the example costs 3.5 × 1.5 = 5.25.
        double coefficient = 1.0 + (double) Math.max(0, structureBlocks) / SIZE_COEFFICIENT_BLOCKS.get();
        // Rounding up turns 5.25 into 6. Going through long keeps the rounded product from
        // overflowing before it is clamped.
        long cost = (long) Math.ceil(raw * coefficient);
        // Clamped into [0, TELEPORT_MAX_COST], so the int cast is exact; with the default cap, any
        // cost above 144 becomes 144.
        return (int) Math.max(0, Math.min(TELEPORT_MAX_COST.get(), cost));
    }

    /**
     * Static holder only; never instantiated.
     */
    private Config() {}
}
