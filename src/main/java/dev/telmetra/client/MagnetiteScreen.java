/*
 * Edits three integer coordinates and, when the button is pressed, sends them to the server in a
 * MagnetizePayload. init rebuilds the fields each time it runs and seeds them from the player's
 * block position. Each frame, render checks whether the menu holds a compass and all three fields
 * parse, and uses that to enable the button and choose its tooltip. keyPressed routes keys to the
 * focused field and cycles focus with Tab, and the background shows the compass's current
 * lodestone target when it has one.
 */
package dev.telmetra.client;

import dev.telmetra.menu.MagnetiteMenu;
import dev.telmetra.net.MagnetizePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The compass panel. Three coordinate fields pre-filled with the player's block
 * position; "Magnetize" sends the coordinates to the server in a payload.
 */
public class MagnetiteScreen extends AbstractContainerScreen<MagnetiteMenu> {

    private static final int W = 176;
    private static final int H = 214;

    // Vertical layout: coordinate fields, then the button below them.
    private static final int FIELD_X = 76;
    private static final int FIELD_W = 90;
    private static final int FIELD_H = 16;
    /**
     * Top offsets of the X, Y and Z fields, in that order; AXES labels them by the same index.
     */
    private static final int[] FIELD_Y = {22, 42, 62};
    private static final String[] AXES = {"X", "Y", "Z"};

    private static final int BTN_X = 62;
    private static final int BTN_Y = 84;
    private static final int BTN_W = 104;
    private static final int BTN_H = 20;

    private final List<EditBox> fields = new ArrayList<>();
    private Button magnetizeButton;

    public MagnetiteScreen(MagnetiteMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = W;
        this.imageHeight = H;
    }

    @Override
    protected void init() {
        super.init();
        // init can run more than once for the same screen, so the list is cleared to hold only the
        // boxes created below.
        fields.clear();
        BlockPos p = minecraft.player.blockPosition();
        int[] start = {p.getX(), p.getY(), p.getZ()};
        // Signed integer coordinates only. Partial input such as a lone "-" still
        // passes the filter, which is why parsing is validated separately.
        for (int i = 0; i < 3; i++) {
            EditBox box = new EditBox(font, leftPos + FIELD_X, topPos + FIELD_Y[i],
                FIELD_W, FIELD_H, Component.literal(AXES[i]));
            // Ten characters fit a sign plus nine digits, the longest string the filter accepts.
            box.setMaxLength(10);
            // At most nine digits means any accepted value, up to ±999,999,999, parses without
            // overflowing an int.
            box.setFilter(s -> s.isEmpty() || s.matches("-?\\d{0,9}"));
            box.setValue(Integer.toString(start[i]));
            fields.add(box);
            addRenderableWidget(box);
        }
        setInitialFocus(fields.get(0));

        magnetizeButton = addRenderableWidget(Button.builder(
            Component.translatable("gui.telmetra.magnetite.button"), b -> magnetize()
        ).bounds(leftPos + BTN_X, topPos + BTN_Y, BTN_W, BTN_H).build());
    }

    private void magnetize() {
        if (canMagnetize()) {
            // Sent only after canMagnetize has confirmed that all three fields parse, which value
            // relies on.
            PacketDistributor.sendToServer(new MagnetizePayload(value(0), value(1), value(2)));
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // labels are drawn in renderBg, in absolute coordinates
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        GuiHelper.panel(g, x, y, W, H);

        g.drawString(font, title, x + 8, y + 6, GuiHelper.TEXT, false);
        g.drawString(font, Component.translatable("gui.telmetra.magnetite.compass"), x + 8, y + 30,
            GuiHelper.TEXT, false);
        g.drawString(font, Component.translatable("container.inventory"), x + 8, y + 132 - 11,
            GuiHelper.TEXT, false);

        for (int i = 0; i < 3; i++) {
            g.drawString(font, AXES[i], x + FIELD_X - 10, y + FIELD_Y[i] + 4, GuiHelper.TEXT, false);
        }

        // current lodestone target on the compass, if any
        LodestoneTracker tracker = menu.compass().get(DataComponents.LODESTONE_TRACKER);
        // Both a missing tracker component and a tracker without a target skip the line.
        if (tracker != null && tracker.target().isPresent()) {
            BlockPos t = tracker.target().get().pos();
            g.drawString(font, Component.translatable("gui.telmetra.magnetite.target",
                t.getX(), t.getY(), t.getZ()), x + 8, y + 110 - 1, GuiHelper.TEXT_MUTED, false);
        }

        for (Slot s : menu.slots) {
            GuiHelper.slot(g, x + s.x - 1, y + s.y - 1);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        magnetizeButton.active = canMagnetize();
        super.render(g, mouseX, mouseY, partialTick);
        if (magnetizeButton.isHovered() && !magnetizeButton.active) {
            // With a compass present, the button can only be inactive because a field fails to
            // parse, so the compass check alone picks which cause to show.
            Component tip = menu.compass().is(Items.COMPASS)
                ? Component.translatable("gui.telmetra.magnetite.bad_coords")
                : Component.translatable("gui.telmetra.magnetite.no_compass");
            g.renderTooltip(font, tip, mouseX, mouseY);
        }
        renderTooltip(g, mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Escape (GLFW key 256) goes straight to the parent, so it still closes the screen while a
        // field is focused.
        if (key == 256) return super.keyPressed(key, scan, mods); // close the screen
        for (int i = 0; i < fields.size(); i++) {
            EditBox f = fields.get(i);
            if (!f.isFocused()) continue;
            if (key == 258) { // Tab / shift-Tab: cycle the coordinate fields
                // Bit 1 is the Shift modifier, and adding size-1 modulo size steps back by one, so
                // shift-Tab from field 0 lands on field 2.
                int next = (i + ((mods & 1) != 0 ? fields.size() - 1 : 1)) % fields.size();
                f.setFocused(false);
                fields.get(next).setFocused(true);
                // Screen focus must move too, or the parent would keep the old field as its
                // focused child.
                setFocused(fields.get(next));
                return true;
            }
            // The focused field gets the key so arrows, deletion, shortcuts and
            // cursor movement work. Returning true here keeps
            // AbstractContainerScreen from closing on the inventory key.
            f.keyPressed(key, scan, mods);
            return true;
        }
        // No field is focused, so the usual container keys, such as the inventory key, apply.
        return super.keyPressed(key, scan, mods);
    }

    private boolean canMagnetize() {
        return menu.compass().is(Items.COMPASS)
            && validField(0) && validField(1) && validField(2);
    }

    private boolean validField(int index) {
        try {
            // Empty text and a lone "-" both throw here, which marks the field invalid.
            Integer.parseInt(fields.get(index).getValue());
            return true;
        } catch (NumberFormatException error) {
            return false;
        }
    }

    /** Caller must first prove the field contains a valid integer. */
    private int value(int index) {
        return Integer.parseInt(fields.get(index).getValue());
    }
}
