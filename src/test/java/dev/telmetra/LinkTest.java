/*
 * Drives the link blocks through a GameHost world with a simulated player clicking blocks and a
 * client copy of menus and screens. Helpers place blocks with an optional oak sign behind them,
 * click with a stack at a chosen face and x offset, set a compass filter on the top face, and open
 * the link menu with an empty-hand side click. The tests cover how the registries follow sign text
 * and filters, the menu's entry list and costs, LinkScreen drawing, scrolling and teleport gating,
 * the pearl slots, registry saving and LinkInfo.sameAs tolerances.
 */
package dev.telmetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevel;
import dev.telmetra.blockentity.LinkBlockEntity;
import dev.telmetra.blockentity.StructureSenderBlockEntity;
import dev.telmetra.client.LinkScreen;
import dev.telmetra.data.LinkEntry;
import dev.telmetra.data.LinkInfo;
import dev.telmetra.data.LinkRegistry;
import dev.telmetra.data.NetworkInfo;
import dev.telmetra.data.NetworkRegistry;
import dev.telmetra.menu.LinkMenu;
import dev.telmetra.registry.ModBlocks;

import host.GameHost;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class LinkTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh host and world.
     */
    private final GameHost host = new GameHost();

    private LinkBlockEntity place(Block block, int x, int z, String name) {
        BlockPos pos = new BlockPos(x, 64, z);
        host.level.setBlock(pos, block.defaultBlockState(), 3);
        // A null name places no sign; otherwise the first row of the sign's front text is set to
        // the name.
        if (name != null) sign(pos).setText(sign(pos).getFrontText().setMessage(0, Component.literal(name)), true);
        return (LinkBlockEntity) host.level.getBlockEntity(pos);
    }

    private SignBlockEntity sign(BlockPos pos) {
        // The sign stands one block north, at z - 1, and is placed only if nothing there has a
        // block entity yet, so later calls reuse it.
        BlockPos at = pos.offset(0, 0, -1);
        if (host.level.getBlockEntity(at) == null) host.level.setBlock(at, Blocks.OAK_SIGN.defaultBlockState(), 3);
        return (SignBlockEntity) host.level.getBlockEntity(at);
    }

    private void click(LinkBlockEntity be, ItemStack stack, Direction face, double dx) {
        BlockPos p = be.getBlockPos();
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit point is dx across the block in x, on top at y + 1 and 0.3 in z; the tests click
        // at dx 0.3 for the first filter cell.
        host.player.gameMode.useItemOn(host.player, host.level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(p.getX() + dx, p.getY() + 1, p.getZ() + 0.3), face, p, false));
    }

    private void filter(LinkBlockEntity be, double dx) {
        click(be, new ItemStack(Items.COMPASS), Direction.UP, dx);
    }

    private LinkMenu open(LinkBlockEntity be) {
        // An empty hand on the north face, rather than the top, opens the menu instead of touching
        // a filter.
        click(be, ItemStack.EMPTY, Direction.NORTH, 0.5);
        return (LinkMenu) host.player.containerMenu;
    }

    /** A Sender inside a 2x2 plot of 4 blocks, posed so its centre stands at (0.5, 64.5, 0.5). */
    private LinkBlockEntity senderOnStructure() {
        SableCompanion.INSTANCE.addSubLevel(host.level, new SubLevel.Plot.Box(10000, 64, 10000, 10001, 64, 10001),
                new Vector3d(1, 64, 1));
        LinkBlockEntity s = place(ModBlocks.SENDER.get(), 10000, 10000, null);
        // For i from 1 to 3, (i & 1, i >> 1) gives offsets (1, 0), (0, 1) and (1, 1), filling the
        // other three cells of the 2x2 plot with stone, so the structure has 4 blocks.
        for (int i = 1; i < 4; i++) host.level.setBlock(s.getBlockPos().offset(i & 1, 0, i >> 1), Blocks.STONE.defaultBlockState(), 3);
        return s;
    }

    @Test
    void signNamesTheLinkAndTheRegistryFollowsIt() {
        LinkBlockEntity s = place(ModBlocks.SENDER.get(), 0, 0, null);
        LinkBlockEntity r = place(ModBlocks.RECEIVER.get(), 5, 0, null);
        SignBlockEntity sign = sign(s.getBlockPos());
        sign.setText(sign.getBackText().setMessage(0, Component.literal(" Back ")).setMessage(3, Component.literal("Side")), false);
        LinkRegistry senders = LinkRegistry.senders(host.level);
        // Nothing is registered until the first tick, so links join the registry while ticking,
        // not on placement.
        assertTrue(senders.all().isEmpty());
        host.tick();
        // The back rows " Back " and "Side" are trimmed and joined by one space with the empty
        // rows skipped, and they are used while the front text is blank.
        assertEquals("Back Side", senders.get(s.getId()).name());
        // A receiver with no sign gets an empty name and appears only in the receivers registry.
        assertEquals("", LinkRegistry.receivers(host.level).get(r.getId()).name());
        assertNull(senders.get(r.getId()));

        sign.setText(sign.getFrontText().setMessage(1, Component.literal("0123456789"))
                .setMessage(2, Component.literal("abcdefghijklmnopqrstuvwxyz")), true);
        // After 39 ticks in all the old name still stands, and the 40th brings the new one, so
        // sign text is read periodically rather than every tick.
        host.tick(38);
        assertEquals("Back Side", senders.get(s.getId()).name());
        host.tick();
        // Front text now wins over back, rows join with a space, and the name is cut to 32
        // characters: 10 digits, a space and 21 letters.
        assertEquals("0123456789 abcdefghijklmnopqrstu", senders.get(s.getId()).name());

        filter(s, 0.3);
        // Right after the click the registry still holds the old empty cell; it picks up the
        // compass on the next tick.
        assertTrue(senders.get(s.getId()).filters().get(0).isEmpty());
        host.tick();
        assertTrue(senders.get(s.getId()).filters().get(0).is(Items.COMPASS));

        host.level.setBlock(s.getBlockPos(), Blocks.AIR.defaultBlockState(), 3);
        // Removing the block takes it out of the registry at once, with no tick, and the receiver
        // stays.
        assertTrue(senders.all().isEmpty());
        assertEquals(1, LinkRegistry.receivers(host.level).all().size());
    }

    @Test
    void menusListMatchingLinksNearestFirstWithCosts() {
        LinkBlockEntity s = senderOnStructure();
        // Plain has no filter and must be absent from the receiver's list checked below.
        place(ModBlocks.SENDER.get(), 0, -500, "Plain");
        LinkBlockEntity far = place(ModBlocks.RECEIVER.get(), 0, 1000, "Far");
        // near's centre is 70 and 71 blocks off in x and z from the sender's posed centre:
        // sqrt(4900 + 5041) is about 99.7.
        LinkBlockEntity near = place(ModBlocks.RECEIVER.get(), 70, 71, null);
        LinkBlockEntity odd = place(ModBlocks.RECEIVER.get(), 50, 0, "Odd");
        for (LinkBlockEntity be : List.of(s, far, near, odd)) filter(be, 0.3);
        // The second compass at dx 0.7 makes odd's filters differ from the sender's, so odd is
        // left out of the list.
        filter(odd, 0.7);
        host.tick();

        // near is 99.7 blocks away, shown as 100. The sender's size 4 at 1000 blocks: (1 + 1) * 1.004
        // rounds up to 3, where size 0 would cost 2.
        List<LinkEntry> expected = List.of(new LinkEntry(near.getId(), "", 100, 2), new LinkEntry(far.getId(), "Far", 1000, 3));
        assertEquals(expected, open(s).entries());
        // After syncing, the client's menu must hold the same entries as the server's.
        assertEquals(expected, ((LinkMenu) host.client.player.containerMenu).entries());
        // From the receiver's side the list holds the sender only, at the same 1000 blocks and
        // cost 3; Plain is missing.
        assertEquals(List.of(new LinkEntry(s.getId(), "", 1000, 3)), open(far).entries());
    }

    private List<String> draw(LinkScreen screen, int mx, int my, List<String> tooltips) {
        // This GuiGraphics records what it drew, read back through strings() and tooltips().
        GuiGraphics g = new GuiGraphics();
        screen.render(g, mx, my, 0);
        tooltips.addAll(g.tooltips());
        return g.strings();
    }

    @Test
    void linkScreenShowsScrollsSelectsAndGatesTeleport() {
        LinkBlockEntity s = place(ModBlocks.SENDER.get(), 0, 0, null);
        // An unnamed receiver is shown as "Unnamed" followed by the first 4 characters of its id.
        String unnamed = "Unnamed " + place(ModBlocks.RECEIVER.get(), 10, 0, null).getId().toString().substring(0, 4);
        // R2 to R6 stand 20 to 60 blocks east, so with the unnamed one at 10 blocks there are 6
        // receivers in distance order.
        for (int i = 2; i <= 6; i++) place(ModBlocks.RECEIVER.get(), 10 * i, 0, "R" + i);
        host.tick();
        open(s);
        LinkScreen screen = (LinkScreen) host.client.screen;
        int x = 112, y = 24; // the 256x222 panel centred in 480x270
        List<String> tips = new ArrayList<>();
        List<String> shown = draw(screen, 0, 0, tips);
        assertTrue(shown.containsAll(List.of(unnamed, "10 blocks", "x2", "R4", "40 blocks", "Structure Sender")), shown.toString());
        // Only four rows fit before scrolling, so R5 is off the list.
        assertFalse(shown.contains("R5"));

        // One notch down over the list moves it by one row: R2 to R5 show, the unnamed one and R6
        // do not.
        assertTrue(screen.mouseScrolled(x + 20, y + 30, 0, -1));
        shown = draw(screen, 0, 0, tips);
        assertTrue(shown.containsAll(List.of("R2", "R5")), shown.toString());
        assertFalse(shown.contains(unnamed) || shown.contains("R6"));

        // y + 20 + 22 + 5 lands on the second visible row, which is R3 after the scroll.
        assertTrue(screen.mouseClicked(x + 20, y + 20 + 22 + 5, 0));
        AbstractWidget teleport = (AbstractWidget) screen.children().get(0);
        // The mouse at (x + 180, y + 118) brings up the tooltip checked below.
        shown = draw(screen, x + 180, y + 118, tips);
        assertTrue(shown.containsAll(List.of("R3  ·  30 blocks", "Cost: 2", "In slots: 0")), shown.toString());
        assertFalse(teleport.active);
        // With no pearls against a cost of 2 the teleport button stays inactive and explains why.
        assertEquals(List.of("Not enough ender pearls in the slots"), tips);

        s.getPearls().setItem(0, new ItemStack(Items.ENDER_PEARL));
        // The tick syncs the pearl count to the client screen.
        host.tick();
        assertTrue(draw(screen, x + 180, y + 118, tips).contains("In slots: 1"));
        // One pearl is still below the cost of 2.
        assertFalse(teleport.active);
        s.getPearls().setItem(0, new ItemStack(Items.ENDER_PEARL, 2));
        host.tick();
        tips.clear();
        assertTrue(draw(screen, x + 180, y + 118, tips).contains("In slots: 2"));
        assertTrue(teleport.active);
        assertFalse(tips.contains("Not enough ender pearls in the slots"));

        LinkBlockEntity lone = place(ModBlocks.SENDER.get(), 0, 100, null);
        // A sender with a compass filter matches none of the unfiltered receivers, so the
        // empty-list text shows.
        filter(lone, 0.3);
        open(lone);
        shown = draw((LinkScreen) host.client.screen, 0, 0, tips);
        assertTrue(shown.containsAll(List.of("No receivers", "Place a Structure Receiver")), shown.toString());
    }

    @Test
    void pearlSlotsTakePearlsAreSavedAndDropped() {
        LinkBlockEntity s = place(ModBlocks.SENDER.get(), 0, 0, null);
        LinkMenu menu = open(s);
        // The player's main inventory list, where index 9 is the first main-grid slot and 8 the
        // last hotbar slot.
        List<ItemStack> inv = host.player.getInventory().items;
        inv.set(9, new ItemStack(Items.ENDER_PEARL, 16));
        inv.set(10, new ItemStack(Items.COMPASS));
        // Menu slot 0 is a pearl slot and refuses a compass.
        assertFalse(menu.slots.get(0).mayPlace(new ItemStack(Items.COMPASS)));

        // With the pearl slots ahead of the player's, menu index 9 holds the 16 pearls from
        // inventory index 9, and all of them move into the pearl slots.
        menu.quickMoveStack(host.player, 9);
        assertEquals(16, s.countPearls());
        assertTrue(inv.get(9).isEmpty());
        // The pearl slots refuse the compass, so quickMoveStack returns empty and the compass
        // stays put.
        assertTrue(menu.quickMoveStack(host.player, 10).isEmpty());
        assertTrue(inv.get(10).is(Items.COMPASS));
        host.tick();
        assertEquals(16, ((LinkMenu) host.client.player.containerMenu).pearlCount());

        // Shift-clicking pearl slot 0 sends its 16 pearls back, and they land in inventory index
        // 8, the last hotbar slot, because the player slots are tried from the end.
        menu.quickMoveStack(host.player, 0);
        assertEquals(0, s.countPearls());
        assertEquals(16, inv.get(8).getCount());
        // Menu index 44 is that same hotbar slot, so the pearls go back into the pearl slots.
        menu.quickMoveStack(host.player, 44);
        assertEquals(16, s.countPearls());

        CompoundTag tag = s.saveWithoutMetadata(host.level.registryAccess());
        // A fresh block entity loaded from the saved tag must keep both the pearl count and the
        // link id.
        LinkBlockEntity loaded = new StructureSenderBlockEntity(s.getBlockPos(), s.getBlockState());
        loaded.loadWithComponents(tag, host.level.registryAccess());
        assertEquals(16, loaded.countPearls());
        assertEquals(s.getId(), loaded.getId());

        host.level.setBlock(s.getBlockPos(), Blocks.AIR.defaultBlockState(), 3);
        // Removing the sender drops its 16 pearls as one item entity.
        assertEquals(List.of("16 minecraft:ender_pearl"), host.level.entities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem().toString()).toList());
    }

    @Test
    void registriesSurviveSaveAndLoad() {
        senderOnStructure();
        filter(place(ModBlocks.RECEIVER.get(), 0, 40, "Dock"), 0.7);
        host.tick();
        // A receiver with no world position and size 0 is put straight into the registry, so null
        // and zero fields go through the save as well.
        LinkRegistry.receivers(host.level).put(new LinkInfo(UUID.randomUUID(), BlockPos.ZERO, "", List.of(), null, 0));
        NetworkRegistry net = NetworkRegistry.get(host.level);
        // An empty stack sits between two items in this filter list, and the network entry carries
        // true while B carries false.
        net.put(new NetworkInfo(UUID.randomUUID(), BlockPos.ZERO, "A", List.of(new ItemStack(Items.COMPASS), ItemStack.EMPTY,
                new ItemStack(Items.FILLED_MAP)), true));
        net.put(new NetworkInfo(UUID.randomUUID(), new BlockPos(1, 2, 3), "B", List.of(), false));
        String before = state();
        // Before saving, the string form already shows the sender's size of 4, the null world
        // position and the Dock receiver.
        assertTrue(before.contains("size=4") && before.contains("worldPos=null") && before.contains("Dock"), before);

        host.level.getDataStorage().save();
        // After save and reload NetworkRegistry.get returns a new instance, so the equal string
        // below comes from saved data, not the cached object.
        host.level.getDataStorage().reload();
        assertNotSame(net, NetworkRegistry.get(host.level));
        assertEquals(before, state());
    }

    private String state() {
        return LinkRegistry.senders(host.level).all() + "|" + LinkRegistry.receivers(host.level).all() + "|"
                + NetworkRegistry.get(host.level).all();
    }

    @Test
    void sameAsToleratesSmallSizeDriftAndMovesOnly() {
        Vec3 o = Vec3.ZERO;
        // The allowed size difference is 20 at 400 and 8 at 100, so it is not one fixed count.
        assertTrue(info(400, o).sameAs(info(420, o)));
        assertFalse(info(400, o).sameAs(info(421, o)));
        assertTrue(info(100, o).sameAs(info(108, o)));
        assertFalse(info(100, o).sameAs(info(109, o)));
        // A move of 1.9 blocks still counts as the same and 2 does not; a missing world position
        // matches only another missing one.
        assertTrue(info(0, o).sameAs(info(0, new Vec3(1.9, 0, 0))));
        assertFalse(info(0, o).sameAs(info(0, new Vec3(0, 2, 0))));
        assertFalse(info(0, o).sameAs(info(0, null)));
        assertFalse(info(0, null).sameAs(info(0, o)));
        assertTrue(info(0, null).sameAs(info(0, null)));
    }

    /**
     * Every LinkInfo built by info shares this id, pos, name and filters, so only size and world
     * position vary between them.
     */
    private static final UUID ID = UUID.randomUUID();

    private static LinkInfo info(int size, Vec3 world) {
        return new LinkInfo(ID, BlockPos.ZERO, "n", List.of(ItemStack.EMPTY), world, size);
    }
}
