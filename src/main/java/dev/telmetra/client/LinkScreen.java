/*
 * Shows a scrollable directory of link entries from the menu, four rows at a time, and lets the
 * player pick one by clicking. The teleport button then sends the chosen index to the server as a
 * container button click. Selection and scroll offset are screen-local indices into
 * menu.entries(). Because the list can change between frames, clampSelection runs at the start of
 * each background pass, before drawList and drawSide read those indices. The teleport button is
 * enabled only while a selection exists and the menu's pearl count covers that entry's cost; a
 * hover tooltip explains a pearl shortfall.
 */
package dev.telmetra.client;

import dev.telmetra.data.LinkEntry;
import dev.telmetra.menu.LinkMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Shared GUI for the Sender and Receiver. */
public class LinkScreen extends AbstractContainerScreen<LinkMenu> {

    /**
     * Panel size, wider than the 176 px dispenser source so the list and the side column both fit.
     */
    private static final int W = 256;
    private static final int H = 222;

    // Left: the directory list.
    private static final int LIST_X = 8;
    private static final int LIST_Y = 20;
    private static final int ROW_W = 150;
    /**
     * Row pitch; each row's button is BTN_H tall, leaving a 2 px gap that rowAt reports as no row.
     */
    private static final int ROW_H = 22;
    private static final int BTN_H = 20;
    private static final int ROWS = 4;

    // Right side: selection details.
    private static final int SIDE_X = 176;
    private static final int BTN_X = 176;
    private static final int BTN_Y = 114;
    private static final int BTN_W = 72;
    private static final int BTN_H_TP = 18;

    private static final ItemStack PEARL = new ItemStack(Items.ENDER_PEARL);

    private Button teleportButton;
    /**
     * Index of the entry shown in the top row, kept within 0..size-ROWS.
     */
    private int scroll;
    /**
     * Index into menu.entries() of the chosen entry, or -1 for none; it is not shifted when
     * entries change, only dropped once it falls out of range.
     */
    private int selected = -1;

    public LinkScreen(LinkMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = W;
        this.imageHeight = H;
    }

    @Override
    protected void init() {
        super.init();
        teleportButton = addRenderableWidget(Button.builder(
            Component.translatable("gui.telmetra.teleport"), b -> teleport()
        ).bounds(leftPos + BTN_X, topPos + BTN_Y, BTN_W, BTN_H_TP).build());
    }

    private void teleport() {
        if (hasSelection() && enoughPearls()) {
            // The entry index doubles as the button id carried to the server-side menu.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, selected);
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
        g.drawString(font, Component.translatable("container.inventory"),
            x + 8 + 40, y + 140 - 11, GuiHelper.TEXT, false);
        g.drawString(font, Component.translatable("gui.telmetra.pearls"),
            x + SIDE_X + 2, y + LIST_Y, GuiHelper.TEXT, false);

        // Runs before any drawing, so a shrunken list drops a stale selection and pulls scroll
        // back into range.
        clampSelection();
        drawList(g, mouseX, mouseY);
        drawSide(g);

        // vanilla frames under every slot
        for (Slot s : menu.slots) {
            // Frames are 18 px and slots 16 px, so each frame starts one pixel up and to the left
            // of its slot.
            GuiHelper.slot(g, x + s.x - 1, y + s.y - 1);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Recomputed every frame because both the pearl count and the entries can change while the
        // screen is open.
        teleportButton.active = hasSelection() && enoughPearls();
        super.render(g, mouseX, mouseY, partialTick);
        // Explain why the teleport button is disabled.
        if (teleportButton.isHovered() && hasSelection() && !enoughPearls()) {
            g.renderTooltip(font, Component.translatable("gui.telmetra.not_enough"), mouseX, mouseY);
        }
        renderTooltip(g, mouseX, mouseY);
    }

    private void drawList(GuiGraphics g, int mouseX, int mouseY) {
        int lx = leftPos + LIST_X;
        int ly = topPos + LIST_Y;
        List<LinkEntry> list = menu.entries();

        if (list.isEmpty()) {
            Component head = Component.translatable(
                menu.isSender() ? "gui.telmetra.no_receivers" : "gui.telmetra.no_senders");
            g.drawString(font, head, lx, ly + 4, GuiHelper.TEXT, false);
            int ty = ly + 18;
            Component hint = Component.translatable(menu.isSender()
                ? "gui.telmetra.no_receivers_hint" : "gui.telmetra.no_senders_hint");
            for (FormattedCharSequence line : font.split(hint, ROW_W + 8)) {
                g.drawString(font, line, lx, ty, GuiHelper.TEXT_MUTED, false);
                ty += 10;
            }
            return;
        }

        // The scroller is active only when there are more entries than the four visible rows.
        boolean bar = list.size() > ROWS;
        int have = menu.pearlCount();
        for (int r = 0; r < ROWS; r++) {
            int i = scroll + r;
            if (i >= list.size()) break;
            LinkEntry e = list.get(i);
            int ry = ly + r * ROW_H;
            boolean hover = rowAt(mouseX, mouseY) == r;

            g.blitSprite(i == selected || hover ? GuiHelper.BUTTON_HOVER : GuiHelper.BUTTON, lx, ry, ROW_W, BTN_H);

            String name = entryName(e);
            // Reserves width for the cost text plus 14 px for the scaled pearl icon and spacing,
            // so the name is cut before it reaches them.
            int costW = font.width("x" + e.cost()) + 14;
            g.drawString(font, font.plainSubstrByWidth(name, ROW_W - 10 - costW),
                lx + 5, ry + 2, 0xFFFFFF, true);
            g.drawString(font, Component.translatable("gui.telmetra.distance", e.distance()),
                lx + 5, ry + 11, 0xA0A0A0, false);

            String c = "x" + e.cost();
            int cx = lx + ROW_W - 5 - font.width(c);
            // Green when the carried pearls cover this entry, red otherwise.
            g.drawString(font, c, cx, ry + 6, have >= e.cost() ? 0x55FF55 : 0xFF5555, true);
            g.pose().pushPose();
            g.pose().translate(cx - 11, ry + 6, 0);
            // Shrinks the 16 px item to about 10 px so it fits just left of the cost text.
            g.pose().scale(0.6F, 0.6F, 1.0F);
            g.renderItem(PEARL, 0, 0);
            g.pose().popPose();
        }

        // scroller knob beside the list, positioned by the current scroll offset
        int trackH = 86;
        int sx = lx + ROW_W + 2;
        if (bar) {
            int maxScroll = list.size() - ROWS;
            // Maps scroll 0..maxScroll onto the 59 px that the 27 px knob can travel in the 86 px
            // track. With 6 entries maxScroll is 2, and scroll 1 puts the knob 29 px down.
            // maxScroll is at least 1 here because bar is true.
            int sy = ly + (trackH - 27) * scroll / maxScroll;
            g.blitSprite(GuiHelper.SCROLLER, sx, sy, 6, 27);
        } else {
            g.blitSprite(GuiHelper.SCROLLER_OFF, sx, ly, 6, 27);
        }

        if (hasSelection()) {
            LinkEntry e = list.get(selected);
            Component line = Component.literal(entryName(e) + "  ·  ")
                .append(Component.translatable("gui.telmetra.distance", e.distance()));
            String s = font.plainSubstrByWidth(line.getString(), ROW_W + 8);
            g.drawString(font, s, lx, ly + ROW_H * ROWS + 4, GuiHelper.TEXT, false);
        }
    }

    private void drawSide(GuiGraphics g) {
        int x = leftPos, y = topPos;
        if (hasSelection()) {
            int cost = menu.entries().get(selected).cost();
            g.drawString(font, Component.translatable("gui.telmetra.cost", cost),
                x + SIDE_X + 2, y + 90, GuiHelper.TEXT, false);
            g.drawString(font, Component.translatable("gui.telmetra.have", menu.pearlCount()),
                x + SIDE_X + 2, y + 100, enoughPearls() ? GuiHelper.OK : GuiHelper.BAD, false);
        } else {
            int ty = y + 90;
            for (FormattedCharSequence line : font.split(Component.translatable("gui.telmetra.select"), BTN_W)) {
                g.drawString(font, line, x + SIDE_X + 2, ty, GuiHelper.TEXT_MUTED, false);
                ty += 10;
            }
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0) {
            int row = rowAt(mx, my);
            // The second check ignores clicks on empty row slots below a short list.
            if (row >= 0 && scroll + row < menu.entries().size()) {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                selected = scroll + row;
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        int size = menu.entries().size();
        if (size > ROWS
            && mx >= leftPos + LIST_X && mx < leftPos + LIST_X + ROW_W + 8
            && my >= topPos + LIST_Y && my < topPos + LIST_Y + ROW_H * ROWS) {
            // Wheel up (positive scrollY) moves toward the first entry. signum makes each notch
            // move exactly one row whatever the delta's size, and the result is clamped to
            // 0..size-ROWS.
            scroll = Math.max(0, Math.min(size - ROWS, scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    private static String entryName(LinkEntry e) {
        // Blank names fall back to a translated label carrying the first four characters of the
        // id's string form.
        return e.name().isBlank()
            ? Component.translatable("gui.telmetra.unnamed", e.id().toString().substring(0, 4)).getString()
            : e.name();
    }

    private boolean hasSelection() {
        return selected >= 0 && selected < menu.entries().size();
    }

    private boolean enoughPearls() {
        // Checks hasSelection first, so get(selected) is never reached with an out-of-range index.
        return hasSelection() && menu.pearlCount() >= menu.entries().get(selected).cost();
    }

    private void clampSelection() {
        if (selected >= menu.entries().size()) selected = -1;
        // The inner max keeps the upper bound at 0 when there are ROWS or fewer entries, which
        // resets scroll to 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, menu.entries().size() - ROWS)));
    }

    /** Row index under the cursor, or -1. */
    private int rowAt(double mx, double my) {
        int lx = leftPos + LIST_X, ly = topPos + LIST_Y;
        // Bounds cover only the four row slots; unlike the mouseScrolled area, the scroller column
        // to the right is excluded.
        if (mx < lx || mx >= lx + ROW_W || my < ly || my >= ly + ROW_H * ROWS) return -1;
        int r = (int) ((my - ly) / ROW_H);
        // Rows are 22 px apart and buttons 20 px tall. So my = ly + 30 gives r = 1 with offset 8,
        // a hit, while my = ly + 21 gives r = 0 with offset 21, which lands in the gap and returns
        // -1.
        return (my - ly - r * ROW_H) < BTN_H ? r : -1;
    }
}
