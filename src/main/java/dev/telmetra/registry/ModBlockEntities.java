/*
 * Registers five block entity types under the telmetra namespace, each tied to its matching block
 * in ModBlocks. The public suppliers resolve only after BLOCK_ENTITIES has been attached to the
 * mod event bus and its registry event has fired, so they must not be read during static setup.
 */
package dev.telmetra.registry;

import dev.telmetra.blockentity.AdvancedMagnetiteBlockEntity;
import dev.telmetra.blockentity.NavigationRangefinderBlockEntity;
import dev.telmetra.blockentity.PhysicsLoaderBlockEntity;
import dev.telmetra.blockentity.StructureReceiverBlockEntity;
import dev.telmetra.blockentity.StructureSenderBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block entity type registrations. */
public final class ModBlockEntities {

    /**
     * Entries exist only once this register has run under the "telmetra" namespace. Calling get()
     * on any supplier below before then fails.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "telmetra");

    /**
     * This builder lambda, like the four below it, calls the block's get() only when registration
     * runs, so the block must already be registered. The listed block is the only one allowed to
     * host this type, and build(null) gives the type no data-fixer type.
     */
    public static final Supplier<BlockEntityType<PhysicsLoaderBlockEntity>> LOADER =
        BLOCK_ENTITIES.register("physics_loader",
            () -> BlockEntityType.Builder.of(PhysicsLoaderBlockEntity::new,
                ModBlocks.LOADER.get()).build(null));

    public static final Supplier<BlockEntityType<StructureSenderBlockEntity>> SENDER =
        BLOCK_ENTITIES.register("structure_sender",
            () -> BlockEntityType.Builder.of(StructureSenderBlockEntity::new,
                ModBlocks.SENDER.get()).build(null));

    public static final Supplier<BlockEntityType<StructureReceiverBlockEntity>> RECEIVER =
        BLOCK_ENTITIES.register("structure_receiver",
            () -> BlockEntityType.Builder.of(StructureReceiverBlockEntity::new,
                ModBlocks.RECEIVER.get()).build(null));

    public static final Supplier<BlockEntityType<AdvancedMagnetiteBlockEntity>> MAGNETITE =
        BLOCK_ENTITIES.register("advanced_magnetite",
            () -> BlockEntityType.Builder.of(AdvancedMagnetiteBlockEntity::new,
                ModBlocks.MAGNETITE.get()).build(null));

    public static final Supplier<BlockEntityType<NavigationRangefinderBlockEntity>> RANGEFINDER =
        BLOCK_ENTITIES.register("navigation_rangefinder",
            () -> BlockEntityType.Builder.of(NavigationRangefinderBlockEntity::new,
                ModBlocks.RANGEFINDER.get()).build(null));

    /**
     * Only static fields, so the class is never instantiated.
     */
    private ModBlockEntities() {}
}
