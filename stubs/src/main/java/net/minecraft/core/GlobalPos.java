// Stand-in for Minecraft's GlobalPos (the game is not available here): a dimension and a block position,
// with a small codec for the encodeStart/parse calls the mod makes.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    public static final Codec<GlobalPos> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, GlobalPos value) {
            // The ops argument is ignored and a CompoundTag is always returned, so this only works
            // with NbtOps, unlike Minecraft's codec, which writes through any ops.
            return DataResult.success((T) toTag(value));
        }

        @Override
        public <T> DataResult<GlobalPos> parse(DynamicOps<T> ops, T input) {
            return input instanceof CompoundTag t && t.contains("dimension") && t.contains("pos")
                    ? DataResult.success(fromTag(t)) : DataResult.error("Not a global position: " + input);
        }
    };

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }

    public static Tag toTag(GlobalPos value) {
        CompoundTag t = new CompoundTag();
        t.putString("dimension", value.dimension.location().toString());
        t.putIntArray("pos", new int[] {value.pos.getX(), value.pos.getY(), value.pos.getZ()});
        return t;
    }

    public static GlobalPos fromTag(CompoundTag t) {
        int[] p = t.getIntArray("pos");
        return new GlobalPos(ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                ResourceLocation.parse(t.getString("dimension"))), new BlockPos(p[0], p[1], p[2]));
    }
}
