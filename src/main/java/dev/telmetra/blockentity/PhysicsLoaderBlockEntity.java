package dev.telmetra.blockentity;

import dev.telmetra.Config;
import dev.telmetra.block.PhysicsLoaderBlock;
import dev.telmetra.compat.PhysicsBackends;
import dev.telmetra.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Consumes FE and keeps the physics structure at its position loaded while
 * powered. The keep-loaded request is renewed every second; once the FE has
 * run short for 40 ticks the loader turns off and releases it.
 */
public class PhysicsLoaderBlockEntity extends BlockEntity {

    /**
     * Capacity and input rate are read from config when the block entity is created.
     */
    private final FeBuffer energy = new FeBuffer(Config.LOADER_CAPACITY.get(), Config.LOADER_MAX_RECEIVE.get());

    private boolean active;
    /**
     * -1 makes the first once-a-second check always save.
     */
    private int lastSavedEnergy = -1;
    // Ticks in a row the buffer could not cover the per-tick cost.
    private int drainedTicks;

    public PhysicsLoaderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOADER.get(), pos, state);
    }

    public IEnergyStorage getEnergy() {
        return energy;
    }

    //#region tick
    public static void serverTick(Level level, BlockPos pos, BlockState state, PhysicsLoaderBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) {
            return;
        }

        int cost = Config.LOADER_FE_PER_TICK.get();
        boolean wasActive = be.active;

        // An active loader pays the cost every tick and turns off after 40
        // ticks without enough FE; an idle one starts as soon as it can pay.
        if (be.active) {
            if (be.energy.getEnergyStored() >= cost) {
                be.energy.drain(cost);
                be.drainedTicks = 0;
            } else if (++be.drainedTicks >= 40) {
                be.active = false;
                be.drainedTicks = 0;
            }
        } else if (be.energy.getEnergyStored() >= cost) {
            // The starting tick already pays the cost.
            be.energy.drain(cost);
            be.active = true;
            be.drainedTicks = 0;
        }

        boolean everySecond = sl.getGameTime() % 20L == 0L;
        // keepLoaded runs right on activation, then every 20 ticks. release runs right on
        // deactivation, then every 20 ticks while idle.
        if (be.active && (!wasActive || everySecond)) {
            PhysicsBackends.get().keepLoaded(sl, pos);
        } else if (!be.active && (wasActive || everySecond)) {
            PhysicsBackends.get().release(sl, pos);
        }

        // The block state is written only when it differs, avoiding a block update every tick.
        if (state.getValue(PhysicsLoaderBlock.ACTIVE) != be.active) {
            level.setBlock(pos, state.setValue(PhysicsLoaderBlock.ACTIVE, be.active), Block.UPDATE_ALL);
        }
        // Mark dirty at most once a second, and only if the stored energy changed.
        if (everySecond && be.energy.getEnergyStored() != be.lastSavedEnergy) {
            be.lastSavedEnergy = be.energy.getEnergyStored();
            be.setChanged();
        }
    }
    //#endregion

    //#region nbt
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Energy", energy.serializeNBT(registries));
        // "active" is not stored. A reloaded loader starts idle and turns on at the first tick it
        // can pay.
        tag.putInt("DrainedTicks", drainedTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Energy")) {
            energy.deserializeNBT(registries, tag.get("Energy"));
        }
        // Missing "DrainedTicks" reads as 0.
        drainedTicks = tag.getInt("DrainedTicks");
    }
    //#endregion

    /** Energy buffer that only accepts input; drained internally. */
    public static class FeBuffer extends EnergyStorage {
        public FeBuffer(int capacity, int maxReceive) {
            // maxExtract 0, so external extraction takes nothing; only drain() removes energy.
            super(capacity, maxReceive, 0);
        }

        public int drain(int amount) {
            // Example: 30 stored and 50 requested takes 30 and leaves 0.
            int d = Math.min(energy, amount);
            energy -= d;
            return d;
        }
    }
}
