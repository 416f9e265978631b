// Stand-in for Minecraft's DataComponents (the game is not available here): the components the mod reads.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.saveddata.maps.MapId;

public final class DataComponents {
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = new DataComponentType<>("lodestone_tracker",
            v -> {
                CompoundTag t = new CompoundTag();
                v.target().ifPresent(p -> t.put("target", GlobalPos.toTag(p)));
                t.putBoolean("tracked", v.tracked());
                return t;
            },
            tag -> {
                CompoundTag t = (CompoundTag) tag;
                // A missing tracked flag reads as false here, while Minecraft's codec defaults it
                // to true.
                return new LodestoneTracker(t.contains("target")
                        ? Optional.of(GlobalPos.fromTag(t.getCompound("target"))) : Optional.empty(), t.getBoolean("tracked"));
            });

    public static final DataComponentType<MapId> MAP_ID = new DataComponentType<>("map_id",
            v -> IntTag.valueOf(v.id()), tag -> new MapId(((IntTag) tag).getAsInt()));

    public static final DataComponentType<MapDecorations> MAP_DECORATIONS = new DataComponentType<>("map_decorations",
            v -> {
                CompoundTag t = new CompoundTag();
                v.decorations().forEach((k, e) -> {
                    CompoundTag d = new CompoundTag();
                    d.putString("type", e.type());
                    d.putDouble("x", e.x());
                    d.putDouble("z", e.z());
                    d.putFloat("rotation", e.rotation());
                    t.put(k, d);
                });
                return t;
            },
            tag -> {
                CompoundTag t = (CompoundTag) tag;
                Map<String, MapDecorations.Entry> m = new LinkedHashMap<>();
                for (String k : t.getAllKeys()) {
                    CompoundTag d = t.getCompound(k);
                    m.put(k, new MapDecorations.Entry(d.getString("type"), d.getDouble("x"), d.getDouble("z"), d.getFloat("rotation")));
                }
                return new MapDecorations(m);
            });

    private DataComponents() {}
}
