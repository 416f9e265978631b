/*
 * Registers the five machine blocks under the telmetra namespace. All of them share one property
 * set made by props and differ in map color, with one extra setting each for the loader and the
 * rangefinder. Each block is built lazily inside its supplier when the BLOCKS register fires, and
 * the item and block entity registrations read these blocks through get().
 */
package dev.telmetra.registry;

import dev.telmetra.block.AdvancedMagnetiteBlock;
import dev.telmetra.block.NavigationRangefinderBlock;
import dev.telmetra.block.PhysicsLoaderBlock;
import dev.telmetra.block.StructureReceiverBlock;
import dev.telmetra.block.StructureSenderBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All block registrations. */
public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS =
        DeferredRegister.createBlocks("telmetra");

    /**
     * The light level follows the ACTIVE block state property: an active loader emits 8 and an
     * inactive one emits 0.
     */
    public static final DeferredBlock<PhysicsLoaderBlock> LOADER =
        BLOCKS.register("physics_loader",
            () -> new PhysicsLoaderBlock(props(MapColor.COLOR_PURPLE)
                .lightLevel(s -> s.getValue(PhysicsLoaderBlock.ACTIVE) ? 8 : 0)));

    public static final DeferredBlock<StructureSenderBlock> SENDER =
        BLOCKS.register("structure_sender",
            () -> new StructureSenderBlock(props(MapColor.COLOR_ORANGE)));

    public static final DeferredBlock<StructureReceiverBlock> RECEIVER =
        BLOCKS.register("structure_receiver",
            () -> new StructureReceiverBlock(props(MapColor.COLOR_CYAN)));

    public static final DeferredBlock<AdvancedMagnetiteBlock> MAGNETITE =
        BLOCKS.register("advanced_magnetite",
            () -> new AdvancedMagnetiteBlock(props(MapColor.COLOR_RED)));

    // noOcclusion: the rangefinder is excluded from occlusion culling.
    public static final DeferredBlock<NavigationRangefinderBlock> RANGEFINDER =
        BLOCKS.register("navigation_rangefinder",
            () -> new NavigationRangefinderBlock(
                props(MapColor.COLOR_GREEN).noOcclusion()));

    /**
     * This is the shared base for every block: hardness 3.5, blast resistance 6.0 and metal
     * sounds. The block drops nothing unless it is mined with the correct tool.
     */
    private static BlockBehaviour.Properties props(MapColor color) {
        return BlockBehaviour.Properties.of()
            .mapColor(color)
            .strength(3.5f, 6.0f)
            .sound(SoundType.METAL)
            .requiresCorrectToolForDrops();
    }

    private ModBlocks() {}
}
