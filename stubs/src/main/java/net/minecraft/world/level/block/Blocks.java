// Stand-in for Minecraft's Blocks (the game is not available here): the vanilla blocks the mod and its
// tests need.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().replaceable().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    /**
     * OAK_SIGN here has no block state properties, so it carries no rotation or waterlogging,
     * unlike the game's standing sign.
     */
    public static final Block OAK_SIGN = register("oak_sign", new SignBlock(Properties.of().noCollission()));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }

    /** A standing sign: no collision, a sign block entity with front and back text. */
    public static final class SignBlock extends Block implements EntityBlock {
        SignBlock(Properties properties) {
            super(properties);
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new SignBlockEntity(pos, state);
        }
    }

    private Blocks() {}
}
