/*
 * Shared drawing for the screens: a panel that stretches the vanilla dispenser background to any
 * size by nine-slice blitting, plus the sprite names for slots, buttons and the scroller, and the
 * text colours the screens pass to drawString.
 */
package dev.telmetra.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Shared GUI plumbing: vanilla dispenser panel, vanilla slot/button sprites. */
final class GuiHelper {

    /** Vanilla 176×166 container panel on a 256² texture, with 4 px corners. */
    private static final ResourceLocation PANEL =
        ResourceLocation.withDefaultNamespace("textures/gui/container/dispenser.png");
    /**
     * Texture sheet size in pixels, passed to every blit so that UVs map correctly.
     */
    private static final int SHEET = 256;
    private static final int CORNER = 4;
    private static final int PANEL_W = 176;
    private static final int PANEL_H = 166;

    static final ResourceLocation SLOT = ResourceLocation.withDefaultNamespace("container/slot");
    static final ResourceLocation BUTTON = ResourceLocation.withDefaultNamespace("widget/button");
    static final ResourceLocation BUTTON_HOVER = ResourceLocation.withDefaultNamespace("widget/button_highlighted");
    static final ResourceLocation BUTTON_OFF = ResourceLocation.withDefaultNamespace("widget/button_disabled");
    /** Villager-trade scroller knob sprites. */
    static final ResourceLocation SCROLLER = ResourceLocation.withDefaultNamespace("container/villager/scroller");
    static final ResourceLocation SCROLLER_OFF = ResourceLocation.withDefaultNamespace("container/villager/scroller_disabled");

    static final int TEXT = 0x404040;
    static final int TEXT_MUTED = 0x707070;
    static final int OK = 0x1E7A1E;
    static final int BAD = 0xAA2020;

    /** Draws the 176×166 dispenser panel scaled to {@code w×h} at ({@code x,y}) (9-slice). */
    static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // Corners are copied 1:1, edges stretch along one axis and the interior along both, so the
        // panel keeps its 4 px border at any w and h; w and h need to be at least 2 * CORNER for
        // the edge and interior sizes to stay non-negative.
        int c = CORNER;
        int innerU = c, innerV = c;
        int innerW = PANEL_W - 2 * c, innerH = PANEL_H - 2 * c;
        // corners
        g.blit(PANEL, x, y, 0, 0, c, c, SHEET, SHEET);
        // Source UVs for the right and bottom pieces come from the 176×166 panel's own far edges,
        // not from the edge of the 256 sheet.
        g.blit(PANEL, x + w - c, y, PANEL_W - c, 0, c, c, SHEET, SHEET);
        g.blit(PANEL, x, y + h - c, 0, PANEL_H - c, c, c, SHEET, SHEET);
        g.blit(PANEL, x + w - c, y + h - c, PANEL_W - c, PANEL_H - c, c, c, SHEET, SHEET);
        // edges
        g.blit(PANEL, x + c, y, w - 2 * c, c, innerU, 0, innerW, c, SHEET, SHEET);
        g.blit(PANEL, x + c, y + h - c, w - 2 * c, c, innerU, PANEL_H - c, innerW, c, SHEET, SHEET);
        g.blit(PANEL, x, y + c, c, h - 2 * c, 0, innerV, c, innerH, SHEET, SHEET);
        g.blit(PANEL, x + w - c, y + c, c, h - 2 * c, PANEL_W - c, innerV, c, innerH, SHEET, SHEET);
        // interior stretched from an 8×8 patch
        g.blit(PANEL, x + c, y + c, w - 2 * c, h - 2 * c, 6, 6, 8, 8, SHEET, SHEET);
    }

    /** Standard inventory/filter slot frame (18×18) at screen position ({@code gx,gy}). */
    static void slot(GuiGraphics g, int gx, int gy) {
        // Frames are drawn 18×18, so callers pass a slot's position minus one to surround the
        // 16×16 item.
        g.blitSprite(SLOT, gx, gy, 18, 18);
    }

    private GuiHelper() {}
}
