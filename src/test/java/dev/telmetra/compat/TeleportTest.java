/*
 * Plays structure teleports end to end on a host level, through the link screen opened by clicks
 * at fixed pixel positions. The setup has a 3x3 stone deck with a Sender in a plot posed at (20,
 * 70, 20) and a Receiver at RECV. Each case checks the player's last action-bar message, the
 * forced chunks, the pearls left in the link blocks, and where the plot's pose puts the Sender's
 * centre. world() sets the ship field that senderAt reads, so each case starts with it.
 */
package dev.telmetra.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevel;
import dev.telmetra.Config;
import dev.telmetra.blockentity.LinkBlockEntity;
import dev.telmetra.registry.ModBlocks;

import host.GameHost;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class TeleportTest {
    /**
     * SENDER lies inside the plot box (1000..1002, 64..65, 1000..1002), so its world position
     * comes from the pose; RECV lies outside it.
     */
    static final BlockPos SENDER = new BlockPos(1001, 65, 1001), RECV = new BlockPos(300, 64, 300);
    SubLevel ship;

    /**
     * A 3x3 stone deck with a Sender (5 pearls) in its middle, plot at 1000, standing at (20, 70, 20); a
     * Receiver at RECV; the player on the deck; one tick so both publish.
     */
    GameHost world() {
        GameHost h = new GameHost();
        for (int x = -1; x < 2; x++)
            for (int z = -1; z < 2; z++) h.level.setBlock(SENDER.offset(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        link(h, SENDER, true, 5);
        link(h, RECV, false, 0);
        // The pose's rotation point is the plot's centre column at its floor, (1001.5, 64,
        // 1001.5). The Sender's centre (1001.5, 65.5, 1001.5) therefore starts at (20, 71.5, 20),
        // the point the filter case checks.
        ship = SableCompanion.INSTANCE.addSubLevel(h.level, new SubLevel.Plot.Box(1000, 64, 1000, 1002, 65, 1002),
                new Vector3d(20, 70, 20));
        // y 72 is the top of the posed Sender (centre 71.5 plus half a block), where the rider
        // check expects the player to stay.
        h.player.setPos(20, 72, 20);
        h.tick();
        return h;
    }

    static LinkBlockEntity link(GameHost h, BlockPos pos, boolean sender, int pearls) {
        h.level.setBlock(pos, (sender ? ModBlocks.SENDER : ModBlocks.RECEIVER).get().defaultBlockState(), 3);
        LinkBlockEntity be = (LinkBlockEntity) h.level.getBlockEntity(pos);
        be.getPearls().setItem(0, new ItemStack(Items.ENDER_PEARL, pearls));
        return be;
    }

    static LinkBlockEntity be(GameHost h, BlockPos pos) {
        return (LinkBlockEntity) h.level.getBlockEntity(pos);
    }

    /** Opens the block's menu with an empty hand on its east face, picks the row and draws a frame. */
    static Screen open(GameHost h, BlockPos pos, int row) {
        h.player.gameMode.useItemOn(h.player, h.level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0.5, 0, 0), Direction.EAST, pos, false));
        Screen s = h.client.screen;
        // Row buttons start at y 49 and are 22 pixels apart; the row index follows the order of
        // the destinations the screen lists.
        s.mouseClicked(112 + 20, 24 + 25 + row * 22, 0);
        s.render(new GuiGraphics(), 0, 0, 0);
        return s;
    }

    /** Clicks Teleport. */
    static void go(Screen s) {
        s.mouseClicked(112 + 180, 24 + 120, 0);
    }

    static String bar(GameHost h) {
        return h.player.lastActionBar().getString();
    }

    static double senderAt(SubLevel ship, double x, double y, double z) {
        // The distance from where the pose shows the Sender's centre to the given point; 0 means
        // the Sender landed there.
        return ship.logicalPose().toWorld(SENDER.getX() + .5, SENDER.getY() + .5, SENDER.getZ() + .5).distance(x, y, z);
    }

    @Test
    void senderMovesItsStructureOntoTheReceiverAndAReceiverPullsItBack() {
        GameHost h = world();
        // A quarter turn about Y before the teleport; the landing check expects it to be kept.
        ship.logicalPose().orientation().rotationY(Math.PI / 2);
        go(open(h, SENDER, 0));
        assertNull(h.client.screen);
        // This message is set by the click itself, before any tick.
        assertEquals("Loading the chunks of both ends...", bar(h));
        h.tick();
        // the landing square is held, and the charge waits until it has loaded
        assertTrue(h.level.getForcedChunks().containsAll(List.of(ChunkPos.asLong(62, 62), ChunkPos.asLong(20, 20))));
        assertFalse(h.level.hasChunk(20, 20));
        assertEquals("Loading the chunks of both ends...", bar(h));
        h.tick();
        // The charge starts once both ends are loaded. 3 s counts down over 60 ticks, so after 20
        // of them it reads 2 s.
        assertEquals("Charging... 3 s", bar(h));
        h.tick(20);
        assertEquals("Charging... 2 s", bar(h));
        assertTrue(h.level.particles().stream().anyMatch(p -> p.type() == ParticleTypes.REVERSE_PORTAL));
        // Counting the two loading ticks, the teleport takes 62 ticks in all, the same wait the
        // later cases use.
        h.tick(40);
        assertEquals("Teleported!", bar(h));
        // CENTER: the deck lies one above the receiver with the Sender in its middle, still a quarter turned
        assertEquals(0, senderAt(ship, 300.5, 66.5, 300.5), 1e-9);
        assertTrue(ship.logicalPose().orientation().equals(new Quaterniond().rotationY(Math.PI / 2), 1e-9));
        // The Sender paid 2 of its 5 pearls.
        assertEquals(3, be(h, SENDER).countPearls());
        assertEquals(2, h.level.sounds().stream().filter(s -> s.sound() == SoundEvents.ENDERMAN_TELEPORT).count());
        assertEquals(new Vec3(300.5, 67, 300.5), h.player.position()); // the rider stays on the Sender's top
        // Chunk (18, 18) holds the receiver (300 >> 4 = 18). It stays forced after arrival and is
        // released within 200 ticks.
        assertTrue(h.level.getForcedChunks().contains(ChunkPos.asLong(18, 18)));
        h.tick(200);
        assertEquals(0, h.level.getForcedChunks().size());

        // a Receiver pulls the structure to itself, paying with its own pearls
        BlockPos back = new BlockPos(40, 64, 40);
        link(h, back, false, 4);
        // Two blocks south of the new Receiver, which has 4 pearls and pays 2 of them.
        h.player.setPos(40, 64, 42);
        h.tick();
        go(open(h, back, 0));
        h.tick(62);
        assertEquals("Teleported!", bar(h));
        // A teleport started by the Receiver lands the same way: the Sender's centre sits 2.5
        // above the block at (40, 64, 40).
        assertEquals(0, senderAt(ship, 40.5, 66.5, 40.5), 1e-9);
        assertEquals(2, be(h, back).countPearls());
        h.stop();
    }

    @Test
    void failuresLeaveThePearlsAndSayWhy() {
        GameHost h = world();
        // a Receiver on the deck itself comes first in the list
        link(h, new BlockPos(1000, 65, 1000), false, 0);
        h.tick();
        // Row 1 is RECV here, because the deck's own Receiver takes row 0.
        Screen s = open(h, SENDER, 1);
        be(h, SENDER).getPearls().setItem(0, new ItemStack(Items.ENDER_PEARL, 1)); // taken while the screen is open
        go(s);
        // The pearls are checked when Teleport is pressed, and the refusal leaves no job running.
        assertEquals("Not enough ender pearls.", bar(h));
        assertFalse(TeleportJobs.isBusy(h.level, SENDER));
        be(h, SENDER).getPearls().setItem(0, new ItemStack(Items.ENDER_PEARL, 5));
        h.tick();
        go(open(h, SENDER, 0));
        // Row 0 is now the deck's Receiver; the refusal comes only after the full 62 ticks.
        h.tick(62);
        assertEquals("The receiver is on the same structure.", bar(h));

        // no room above the Receiver; then lifted over the obstacle
        h.level.setBlock(RECV.above(), Blocks.STONE.defaultBlockState(), 3);
        go(open(h, SENDER, 1));
        h.tick(62);
        assertEquals("No free space above the receiver.", bar(h));
        // A lift of 2 lets the structure land one layer higher, with the Sender's centre at 67.5.
        Config.TELEPORT_MAX_LIFT.set(2);
        try {
            go(open(h, SENDER, 1));
            h.tick(62);
            assertEquals("Teleported!", bar(h));
            assertEquals(0, senderAt(ship, 300.5, 67.5, 300.5), 1e-9);
        } finally {
            // Reset in finally so that later cases and tests see the default lift.
            Config.TELEPORT_MAX_LIFT.set(Config.TELEPORT_MAX_LIFT.getDefault());
        }
        // Only the successful run paid: 5 - 2 = 3.
        assertEquals(3, be(h, SENDER).countPearls());

        // a Sender standing on the ground
        BlockPos ground = new BlockPos(302, 67, 302);
        // A Sender outside any plot; the test expects none of its pearls to be taken.
        link(h, ground, true, 5);
        h.tick();
        go(open(h, ground, 0));
        h.tick(62);
        assertEquals("The Sender is not on a physics structure.", bar(h));
        assertEquals(5, be(h, ground).countPearls());
        h.stop();

        // a second request for the same Sender, then the Receiver's filters changed during the charge
        h = world();
        go(open(h, SENDER, 0));
        h.tick(2);
        h.player.setPos(300, 64, 302);
        // RECV gets pearls, so the refusal that follows comes from the busy structure and not from
        // a lack of pearls.
        be(h, RECV).getPearls().setItem(0, new ItemStack(Items.ENDER_PEARL, 5));
        go(open(h, RECV, 0));
        assertEquals("A teleport of this structure is already under way.", bar(h));
        h.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COMPASS));
        // Using a compass on RECV's top face during the charge changes its filters.
        h.player.gameMode.useItemOn(h.player, h.level, h.player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(300.3, 65, 300.3), Direction.UP, RECV, false));
        // At the end of the charge the job finds the target changed: no pearls are paid, and the
        // Sender stays at its start (20, 71.5, 20).
        h.tick(60);
        assertEquals("The destination is gone or its filters changed.", bar(h));
        assertEquals(5, be(h, SENDER).countPearls());
        assertEquals(0, senderAt(ship, 20, 71.5, 20), 1e-9);
        h.stop();

        // the payer broken during the charge
        h = world();
        go(open(h, SENDER, 0));
        h.tick(10);
        // The Sender is broken 10 ticks into the charge. The next tick cancels the job, and its 5
        // pearls drop as an item.
        h.level.destroyBlock(SENDER, false);
        h.tick();
        assertEquals("Teleport cancelled.", bar(h));
        assertTrue(h.level.entities().stream().anyMatch(e -> e instanceof ItemEntity i && i.getItem().getCount() == 5));
        h.stop();

        // without Sable
        TeleportResult r = new PhysicsBackends.NoopBackend().teleportStructure(h.level, SENDER, RECV);
        assertEquals("Structure teleport needs Sable.",
                Component.translatable("message.telmetra.teleport." + r.name().toLowerCase()).getString());
    }
}
