/*
 * Exercises the 2x2 filter grid on the top face of the link blocks through real useItemOn clicks
 * on a GameHost. Clicking a cell with an item sets a one-item filter, an empty hand clears it,
 * other clicks open the link menu, and a shift-wrench dismantles the block. The renderer draws the
 * filters and outlines the hovered cell. The cells used here are (0.3, 0.3) = cell 0, (0.7, 0.7) =
 * cell 3 and (0.7, 0.3) = cell 1. Each test builds its own host and stops it at the end.
 */
package dev.telmetra.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.telmetra.blockentity.FilterBlockEntity;
import dev.telmetra.blockentity.LinkBlockEntity;
import dev.telmetra.blockentity.StructureSenderBlockEntity;
import dev.telmetra.client.LinkScreen;
import dev.telmetra.data.LinkRegistry;
import dev.telmetra.menu.LinkMenu;
import dev.telmetra.registry.ModBlockEntities;
import dev.telmetra.registry.ModBlocks;

import host.GameHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class FilterCellsTest {
    private static final BlockPos POS = new BlockPos(2, 64, -3);

    /**
     * Reuses an item already registered as create:wrench, or registers a plain Item under that id.
     * The containsKey check stops the id from being registered a second time when another test
     * calls this again.
     */
    private static Item wrench() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", "wrench");
        return BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.get(id)
                : Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
    }

    /**
     * The hit point sits on the top surface (y + 1) at the given fractions of x and z. The face is
     * passed separately, so a test can give a side face with top-surface coordinates.
     */
    private static BlockHitResult hit(BlockPos pos, double x, double z, Direction face) {
        return new BlockHitResult(new Vec3(pos.getX() + x, pos.getY() + 1, pos.getZ() + z), face, pos, false);
    }

    /**
     * The stack is put in the main hand first because useItemOn goes through the same path as a
     * player's right click, which reads the held item.
     */
    private static void click(GameHost host, ItemStack stack, double x, double z, Direction face) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        host.player.gameMode.useItemOn(host.player, host.level, stack, InteractionHand.MAIN_HAND, hit(POS, x, z, face));
    }

    /**
     * Closing the container here keeps the later assertNull checks on containerMenu meaningful.
     */
    private static void assertMenuOpened(GameHost host) {
        assertInstanceOf(LinkMenu.class, host.player.containerMenu);
        assertInstanceOf(LinkScreen.class, host.client.screen);
        host.player.closeContainer();
    }

    @Test
    void cellsSetAndClearByClick() {
        GameHost host = new GameHost();
        // Flag 3 makes the placement notify neighbours and send the change to clients.
        host.level.setBlock(POS, ModBlocks.RECEIVER.get().defaultBlockState(), 3);
        FilterBlockEntity be = (FilterBlockEntity) host.level.getBlockEntity(POS);
        // The list is fetched once and read after later clicks, so it is the host's running record
        // of sounds: index 0 comes from the first click, index 1 from the second, and so on.
        List<Level.Sound> sounds = host.level.sounds();

        // A stack of 3 compasses in cell 0 stores a single compass. The 5 pearls set cell 3 but
        // stay in the hand, so setting a filter uses none of the held items.
        click(host, new ItemStack(Items.COMPASS, 3), 0.3, 0.3, Direction.UP);
        click(host, new ItemStack(Items.ENDER_PEARL, 5), 0.7, 0.7, Direction.UP);
        assertEquals(Items.COMPASS, be.getFilter(0).getItem());
        assertEquals(1, be.getFilter(0).getCount());
        assertEquals(Items.ENDER_PEARL, be.getFilter(3).getItem());
        assertEquals(5, host.player.getMainHandItem().getCount());
        assertEquals(SoundEvents.ITEM_FRAME_ADD_ITEM, sounds.get(1).sound());
        assertNull(host.player.containerMenu);
        // The filter change marks the block for update. A fresh block entity loaded from the
        // update packet's tag sees the pearl in cell 3, so the client copy gets the filters.
        assertTrue(host.level.blockUpdates().contains(POS));
        FilterBlockEntity copy = ModBlockEntities.RECEIVER.get().create(POS, be.getBlockState());
        copy.loadWithComponents(((ClientboundBlockEntityDataPacket) be.getUpdatePacket()).getTag(), host.level.registryAccess());
        assertEquals(Items.ENDER_PEARL, copy.getFilter(3).getItem());

        // An empty hand on a filled cell clears it and plays the third sound. Repeating the click
        // on the now-empty cell plays nothing, since the size stays 3, and it opens no menu
        // either.
        click(host, ItemStack.EMPTY, 0.3, 0.3, Direction.UP);
        assertTrue(be.getFilter(0).isEmpty());
        assertEquals(SoundEvents.ITEM_FRAME_REMOVE_ITEM, sounds.get(2).sound());
        click(host, ItemStack.EMPTY, 0.3, 0.3, Direction.UP);
        assertEquals(3, sounds.size());
        assertNull(host.player.containerMenu);

        // Clicking occupied cell 3 with an oak sign leaves the pearl filter in place.
        click(host, new ItemStack(Items.OAK_SIGN), 0.7, 0.7, Direction.UP);
        assertEquals(Items.ENDER_PEARL, be.getFilter(3).getItem());

        // The menu opens for a click on a side face, for a click at the centre of the top (0.5,
        // 0.5), and for a sneaking empty hand on a cell.
        click(host, new ItemStack(Items.COMPASS), 0.3, 0.3, Direction.NORTH);
        assertMenuOpened(host);
        click(host, new ItemStack(Items.COMPASS), 0.5, 0.5, Direction.UP);
        assertMenuOpened(host);
        host.player.setShiftKeyDown(true);
        click(host, ItemStack.EMPTY, 0.3, 0.3, Direction.UP);
        assertMenuOpened(host);
        host.player.setShiftKeyDown(false);

        // A wrench without sneaking on an empty cell sets no filter, opens no menu and plays no
        // sound.
        click(host, new ItemStack(wrench()), 0.3, 0.3, Direction.UP);
        assertTrue(be.getFilter(0).isEmpty());
        assertNull(host.player.containerMenu);
        assertEquals(3, sounds.size());
        host.stop();
    }

    @Test
    void shiftWrenchDismantles() {
        GameHost host = new GameHost();
        ItemStack wrench = new ItemStack(wrench());
        // Slot 0 holds the wrench, so the dismantled block items fill slots 1 to 5 in the order of
        // the list below.
        host.player.setShiftKeyDown(true);
        List<Block> blocks = List.of(ModBlocks.LOADER.get(), ModBlocks.SENDER.get(), ModBlocks.RECEIVER.get(),
                ModBlocks.MAGNETITE.get(), ModBlocks.RANGEFINDER.get());
        for (Block b : blocks) {
            host.level.setBlock(POS, b.defaultBlockState(), 3);
            click(host, wrench, 0.3, 0.3, Direction.UP);
            assertTrue(host.level.getBlockState(POS).isAir(), b.toString());
        }
        for (int i = 0; i < 5; i++) {
            assertEquals(blocks.get(i).asItem(), host.player.getInventory().getItem(i + 1).getItem());
            assertEquals(1, host.player.getInventory().getItem(i + 1).getCount());
        }

        // In creative mode the block is still removed, but no item is added; slot 6 stays empty.
        host.player.setCreative(true);
        host.level.setBlock(POS, ModBlocks.SENDER.get().defaultBlockState(), 3);
        click(host, wrench, 0.3, 0.3, Direction.UP);
        assertTrue(host.level.getBlockState(POS).isAir());
        assertTrue(host.player.getInventory().getItem(6).isEmpty());
        host.player.setCreative(false);

        host.level.setBlock(POS, ModBlocks.SENDER.get().defaultBlockState(), 3);
        LinkBlockEntity be = (LinkBlockEntity) host.level.getBlockEntity(POS);
        // The sender is ticked with 7 pearls so that it registers in LinkRegistry at POS before it
        // is dismantled.
        be.getPearls().setItem(0, new ItemStack(Items.ENDER_PEARL, 7));
        host.tick();
        assertEquals(POS, LinkRegistry.senders(host.level).get(be.getId()).pos());
        // Slots 1 to 35 are filled with stone so that the block item cannot fit into the
        // inventory.
        for (int i = 1; i < 36; i++) host.player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        // A wrench on the north face also dismantles. The sender leaves the registry, and both its
        // pearls and its own item are dropped as entities.
        click(host, wrench, 0.3, 0.3, Direction.NORTH);
        assertNull(LinkRegistry.senders(host.level).get(be.getId()));
        List<ItemEntity> drops = host.level.entities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
        assertEquals(2, drops.size());
        // The order of the entities is not assumed; the pearl drop is found by its item.
        ItemEntity pearls = drops.get(0).getItem().is(Items.ENDER_PEARL) ? drops.get(0) : drops.get(1);
        ItemEntity item = drops.get(pearls == drops.get(0) ? 1 : 0);
        assertEquals(7, pearls.getItem().getCount());
        // The stored pearls drop at the block's mid-height, while the block item, which did not
        // fit, drops at the player's y + 1.3.
        assertEquals(POS.getY() + 0.5, pearls.getY());
        assertEquals(ModBlocks.SENDER.get().asItem(), item.getItem().getItem());
        assertEquals(1, item.getItem().getCount());
        assertEquals(host.player.getY() + 1.3, item.getY());
        host.stop();
    }

    @Test
    void rendererDrawsFiltersAndHoveredCellCorners() {
        GameHost host = new GameHost();
        host.level.setBlock(POS, ModBlocks.SENDER.get().defaultBlockState(), 3);
        StructureSenderBlockEntity be = (StructureSenderBlockEntity) host.level.getBlockEntity(POS);
        click(host, new ItemStack(Items.COMPASS), 0.3, 0.3, Direction.UP);
        click(host, new ItemStack(Items.ENDER_PEARL), 0.7, 0.7, Direction.UP);
        List<Vector3f> verts = new ArrayList<>();
        // This consumer records only vertex positions, transformed by the pose matrix, and ignores
        // colour.
        VertexConsumer vc = new VertexConsumer() {
            public VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
                verts.add(m.transformPosition(new Vector3f(x, y, z)));
                return this;
            }

            public VertexConsumer setColor(float r, float g, float b, float a) {
                return this;
            }
        };
        BlockEntityRenderer<StructureSenderBlockEntity> r = BlockEntityRenderers.create(ModBlockEntities.SENDER.get());
        // The three hovers are: the top-face centre, which is in no cell; cell 1 on the top face;
        // and the same x/z point on the east face.
        float[][] hovers = {{0.5f, 0.5f, 0}, {0.7f, 0.3f, 0}, {0.7f, 0.3f, 1}};
        for (float[] h : hovers) {
            host.client.hitResult = hit(POS, h[0], h[1], h[2] == 0 ? Direction.UP : Direction.EAST);
            // Packed light, overlay and partial tick are all 0, and every render type gets the
            // same recording consumer.
            r.render(be, 0, new PoseStack(), t -> vc, 0, 0);
        }
        List<ItemRenderer.Drawn> drawn = host.client.getItemRenderer().drawn();
        // Each of the three renders draws both filter items, giving 2 × 3 = 6 draws.
        assertEquals(6, drawn.size());
        assertEquals(Items.COMPASS, drawn.get(0).stack().getItem());
        // Filter items are drawn at their cell centres, 5/16 and 11/16, just above the top face at
        // y 1.02.
        assertEquals(new Vector3f(5 / 16f, 1.02f, 5 / 16f), drawn.get(0).at());
        assertEquals(Items.ENDER_PEARL, drawn.get(1).stack().getItem());
        assertEquals(new Vector3f(11 / 16f, 1.02f, 11 / 16f), drawn.get(1).at());
        // Only the hover on cell 1 of the top face draws: 4 corner pixels of 4 vertices each.
        assertEquals(16, verts.size());
        for (Vector3f v : verts) {
            // The corner squares are one sixteenth wide at the corners of the 9..13 by 3..7
            // sixteenths area. Multiples of 1/16 are exact in float, so exact comparison holds.
            assertTrue(v.x * 16 == 9 || v.x * 16 == 10 || v.x * 16 == 12 || v.x * 16 == 13, "x " + v.x * 16);
            assertTrue(v.z * 16 == 3 || v.z * 16 == 4 || v.z * 16 == 6 || v.z * 16 == 7, "z " + v.z * 16);
        }
        host.stop();
    }
}
