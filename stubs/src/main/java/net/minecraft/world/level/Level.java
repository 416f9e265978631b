// Stand-in for Minecraft's Level (the game is not available here): block states and block entities in
// maps, loaded chunks, game time, and a record of the sounds and block updates asked for.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    /** What a sound call asked to play, and where. */
    public record Sound(SoundEvent sound, Vec3 pos) {}

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final LongSet loadedChunks = new LongOpenHashSet();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final List<BlockPos> blockUpdates = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private final WorldBorder border = new WorldBorder();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    protected long gameTime;
    private BlockPos spawn = BlockPos.ZERO;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public WorldBorder getWorldBorder() { return border; }
    public HolderLookup.Provider registryAccess() { return registries; }
    /**
     * Fixed bounds; the game takes them from the dimension type.
     */
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }
    public BlockPos getSharedSpawnPos() { return spawn; }
    public void setDefaultSpawnPos(BlockPos pos, float angle) { spawn = pos; }

    private static long chunk(BlockPos pos) {
        return ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean hasChunk(int x, int z) { return loadedChunks.contains(ChunkPos.asLong(x, z)); }
    public boolean hasChunkAt(BlockPos pos) { return loadedChunks.contains(chunk(pos)); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Sets a state and loads its chunk. The old state's onRemove runs; an entity block gets its block
     * entity, kept across state changes of the same block.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // flags are ignored and there is no build-height check; the game sends client and neighbor
        // updates by the flags, so blockUpdates lists only explicit sendBlockUpdated calls.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        loadedChunks.add(chunk(pos));
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        old.onRemove(this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) {
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // Always air; the game leaves the fluid's block, such as water, and passes moving as a
        // flag.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Breaks the block; with drop, its item falls where it stood. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        // No break event or loot table: the drop is the block's own item.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.popResource(this, pos, new ItemStack(state.getBlock().asItem()));
        return removeBlock(pos, false);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Records that clients were told about the block at pos. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos.immutable());
    }

    /**
     * Empty, unlike the game, which notifies the six neighbors.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    /** The redstone signal the block at pos sends in the given direction. */
    public int getSignal(BlockPos pos, Direction direction) {
        // Only the block's own signal; the game also takes the strongest direct signal into a
        // conductor block.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockState state = getBlockState(pos);
        return capability.getCapability(this, pos, state, getBlockEntity(pos), context);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, Vec3.atCenterOf(pos)));
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        sounds.add(new Sound(sound, new Vec3(x, y, z)));
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Host view: entities added to this level, such as dropped items. */
    public List<Entity> entities() { return entities; }
    /** Host view: the sounds asked for, oldest first. */
    public List<Sound> sounds() { return sounds; }
    /** Host view: the positions whose block updates were sent to clients. */
    public List<BlockPos> blockUpdates() { return blockUpdates; }
}
