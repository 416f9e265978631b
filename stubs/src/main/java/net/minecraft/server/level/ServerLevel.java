// Stand-in for Minecraft's ServerLevel (the game is not available here): the server's world with chunk
// tickets, saved data, maps, players, a record of particles, and the tick that runs block entity tickers.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    /** What a particle call asked to show, and where. */
    public record Particle(ParticleOptions type, Vec3 pos, int count) {}

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<Long, Set<Object>> tickets = new HashMap<>();
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(registryAccess());
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /**
     * This list is built fresh from the entities on every call, so changing it changes nothing,
     * while the game returns its own live list of the level's players.
     */
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p) list.add(p);
        return list;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        return players().stream().filter(filter).map(p -> (ServerPlayer) p).toList();
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // The offsets and speed are dropped and 1 is always returned, while the game sends the
        // particles to each player near enough and returns how many players it sent them to.
        particles.add(new Particle(type, new Vec3(x, y, z), count));
        return 1;
    }

    /** Host view: the particles asked for, oldest first. */
    public List<Particle> particles() { return particles; }

    public MapItemSavedData getMapData(MapId id) { return maps.get(id); }
    public void setMapData(MapId id, MapItemSavedData data) { maps.put(id, data); }

    /** Adds or removes one owner's ticket; a chunk with a ticket loads on the next tick and stays loaded. */
    public boolean forceChunk(Object owner, int x, int z, boolean add) {
        long c = ChunkPos.asLong(x, z);
        Set<Object> owners = tickets.computeIfAbsent(c, k -> new HashSet<>());
        boolean changed = add ? owners.add(owner) : owners.remove(owner);
        if (owners.isEmpty()) tickets.remove(c);
        return changed;
    }

    /** The chunks that hold at least one ticket. */
    public LongSet getForcedChunks() {
        LongSet set = new LongOpenHashSet();
        tickets.keySet().forEach(set::add);
        return set;
    }

    /** Host view: each forced chunk and the owners of its tickets. */
    public Map<Long, Set<Object>> ticketOwners() { return tickets; }

    /** Host call: unloads a chunk, as when no player is near, unless a ticket keeps it. */
    public boolean unloadChunk(int x, int z) {
        return !tickets.containsKey(ChunkPos.asLong(x, z)) && loadedChunks.remove(ChunkPos.asLong(x, z));
    }

    /** One game tick: time, forced chunks, then the tickers of block entities in loaded chunks. */
    public void tick() {
        // Only time, forced-chunk loading and block entity tickers run here, while the game's tick
        // also moves entities and runs weather and random and scheduled block ticks.
        gameTime++;
        tickets.keySet().forEach(loadedChunks::add);
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockPos pos = be.getBlockPos();
            if (be.isRemoved() || !hasChunkAt(pos)) continue;
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock eb) tick(eb.getTicker(this, state, be.getType()), pos, state, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(BlockEntityTicker<T> ticker, BlockPos pos, BlockState state, BlockEntity be) {
        if (ticker != null) ticker.tick(this, pos, state, (T) be);
    }
}
