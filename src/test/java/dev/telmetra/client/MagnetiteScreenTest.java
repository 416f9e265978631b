/*
 * Drives the magnetite block's screen the way a player would, then checks what reaches the block
 * entity. The host holds a level, a player and a client. open places the block and uses it with an
 * empty hand so the screen appears, and insertCompass moves a compass into the block's slot.
 * Keystrokes, Tab and clicks at the button's middle then fill the three coordinate fields and
 * press the button. Every helper but the static ones reads the host field that open sets, so each
 * test calls open first and ends with host.stop().
 */
package dev.telmetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telmetra.blockentity.AdvancedMagnetiteBlockEntity;
import dev.telmetra.net.MagnetizePayload;
import dev.telmetra.registry.ModBlocks;

import host.GameHost;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class MagnetiteScreenTest {
    private static final BlockPos POS = new BlockPos(2, 64, 2);
    // The button's middle: leftPos 152 + 62 + 50, topPos 28 + 84 + 10.
    private static final int BX = 264, BY = 122;

    /**
     * Set only by open; be and insertCompass read it, so they work only after open has run.
     */
    private GameHost host;

    private MagnetiteScreen open() {
        host = new GameHost();
        // The coordinate fields start from the player's block position: (-3.5, 70, 12.2) floors to
        // (-4, 70, 12). Those are the values the first render and the second test's Tab checks
        // expect.
        host.player.setPos(-3.5, 70, 12.2);
        host.level.setBlock(POS, ModBlocks.MAGNETITE.get().defaultBlockState(), 3);
        // The hit is the centre of the block's top face; the test expects the use to open the
        // screen on the client, which the cast then relies on.
        host.player.gameMode.useItemOn(host.player, host.level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
        return (MagnetiteScreen) host.client.screen;
    }

    private AdvancedMagnetiteBlockEntity be() {
        return (AdvancedMagnetiteBlockEntity) host.level.getBlockEntity(POS);
    }

    private void insertCompass() {
        // Menu slot 1 is expected to be this inventory slot 9, right after the block's own slot 0;
        // the compass check in the first test relies on that.
        host.player.getInventory().setItem(9, new ItemStack(Items.COMPASS));
        host.player.containerMenu.quickMoveStack(host.player, 1);
        host.tick();
    }

    /** Clears the focused field with Backspace and types the text as characters. */
    private static void type(MagnetiteScreen s, String text) {
        // 259 is GLFW's Backspace. Twelve presses are more than the ten characters a field keeps
        // ("-123456789" in the second test), so any earlier value is gone.
        for (int i = 0; i < 12; i++) s.keyPressed(259, 0, 0);
        for (char c : text.toCharArray()) s.charTyped(c, 0);
    }

    private static String focused(MagnetiteScreen s) {
        // The cast throws when the focus is on the button rather than a field.
        return ((EditBox) s.getFocused()).getValue();
    }

    private static GuiGraphics render(MagnetiteScreen s) {
        GuiGraphics g = new GuiGraphics();
        // The mouse rests on the button's middle, so a disabled button's tooltip shows up in what
        // is drawn; the second test reads it.
        s.render(g, BX, BY, 0);
        return g;
    }

    private static LodestoneTracker at(GameHost host, int x, int y, int z) {
        // The tracker the block is expected to write: a target in the host level's dimension with
        // tracked set to false, so no lodestone block has to stand there.
        return new LodestoneTracker(Optional.of(GlobalPos.of(host.level.dimension(), new BlockPos(x, y, z))), false);
    }

    private static String tr(String key, Object... args) {
        // Resolves the screen's own translation keys, so the assertions don't depend on the exact
        // wording.
        return Component.translatable("gui.telmetra.magnetite." + key, args).getString();
    }

    @Test
    void magnetizeThroughTheScreenKeepsSavesAndDropsTheCompass() {
        MagnetiteScreen s = open();
        assertTrue(render(s).strings().containsAll(List.of("Advanced Magnetite", "-4", "70", "12")));
        insertCompass();
        assertTrue(be().getContainer().getItem(0).is(Items.COMPASS));
        // Consumes any change flag left by the insertion, so the later pollChanged proves that the
        // magnetize itself raised one.
        be().pollChanged();

        type(s, "1234");
        // Tab (GLFW 258) moves the focus on: X, then Y, then Z.
        s.keyPressed(258, 0, 0);
        type(s, "-5");
        s.keyPressed(258, 0, 0);
        type(s, "987654321");
        render(s);
        // mouseClicked returns true only when the enabled button takes the click; the second test
        // gets false with no compass or with bad input.
        assertTrue(s.mouseClicked(BX, BY, 0));
        host.tick();
        assertEquals(at(host, 1234, -5, 987654321), be().getContainer().getItem(0).get(DataComponents.LODESTONE_TRACKER));
        assertTrue(be().pollChanged());
        // After the change the screen shows the target through the target key, with the three
        // numbers as its arguments.
        assertTrue(render(s).strings().contains(tr("target", 1234, -5, 987654321)));

        // The click focused the button; a click on the Y field focuses it for typing again.
        s.mouseClicked(152 + 80, 28 + 42 + 4, 0);
        // Only Y is retyped; X and Z keep 1234 and 987654321, as the next assertion checks.
        type(s, "7");
        render(s);
        s.mouseClicked(BX, BY, 0);
        host.tick();
        assertEquals(at(host, 1234, 7, 987654321), be().getContainer().getItem(0).get(DataComponents.LODESTONE_TRACKER));

        // Escape (GLFW 256) is expected to close the client screen and the server menu too.
        s.keyPressed(256, 0, 0);
        assertNull(host.client.screen);
        assertNull(host.player.containerMenu);
        AdvancedMagnetiteBlockEntity copy = new AdvancedMagnetiteBlockEntity(POS, be().getBlockState());
        // A fresh block entity loaded from the saved data must hold the same compass, so the
        // tracker survives saving.
        copy.loadWithComponents(be().saveWithoutMetadata(host.level.registryAccess()), host.level.registryAccess());
        assertEquals(at(host, 1234, 7, 987654321), copy.getContainer().getItem(0).get(DataComponents.LODESTONE_TRACKER));

        host.level.setBlock(POS, Blocks.AIR.defaultBlockState(), 3);
        // Removing the block is expected to drop exactly one compass, still carrying the last
        // target.
        assertEquals(List.of(at(host, 1234, 7, 987654321)), host.level.entities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem())
                .filter(i -> i.is(Items.COMPASS)).map(i -> i.get(DataComponents.LODESTONE_TRACKER)).toList());
        host.stop();
    }

    @Test
    void refusedInputsDisableTheButtonAndAStrayPayloadChangesNothing() {
        MagnetiteScreen s = open();
        // Typed before any compass is in, so the tooltip names the missing compass.
        type(s, "5");
        assertEquals(List.of(tr("no_compass")), render(s).tooltips());
        assertFalse(s.mouseClicked(BX, BY, 0));

        insertCompass();
        // With a compass and X = 5 every field is valid, so there is no tooltip.
        assertEquals(List.of(), render(s).tooltips());
        // An empty field counts as bad coordinates.
        type(s, "");
        assertEquals(List.of(tr("bad_coords")), render(s).tooltips());
        // The letter is dropped as typed, so only the sign remains, and a lone minus is still
        // refused.
        type(s, "-a");
        assertEquals("-", focused(s));
        assertEquals(List.of(tr("bad_coords")), render(s).tooltips());
        assertFalse(s.mouseClicked(BX, BY, 0));
        type(s, "-1234567890");
        // The field stops at ten characters, so the final 0 is cut.
        assertEquals("-123456789", focused(s));

        // Modifier 1 is Shift in GLFW: Shift-Tab wraps back from X to Z, which still holds its
        // default 12.
        s.keyPressed(258, 0, 1);
        assertEquals("12", focused(s));
        s.keyPressed(258, 0, 0);
        assertEquals("-123456789", focused(s));
        s.keyPressed(258, 0, 0);
        // Tab order is X, Y, Z: from X one Tab reaches Y at its default 70.
        assertEquals("70", focused(s));
        host.tick();
        // None of the refused clicks reached the block.
        assertNull(be().getContainer().getItem(0).get(DataComponents.LODESTONE_TRACKER));

        s.keyPressed(256, 0, 0);
        assertNull(host.client.screen);
        // The test expects the server to ignore a magnetize payload once the menu is closed.
        PacketDistributor.sendToServer(new MagnetizePayload(1, 2, 3));
        host.tick();
        assertNull(be().getContainer().getItem(0).get(DataComponents.LODESTONE_TRACKER));
        host.stop();
    }
}
