/*
 * Draws a rangefinder's stored item each frame. The pose is pushed, moved to the block's top
 * surface, turned flat and popped again around one vanilla item-render call.
 */
package dev.telmetra.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.telmetra.block.NavigationRangefinderBlock;
import dev.telmetra.blockentity.NavigationRangefinderBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Draws the rangefinder's stored item flat on top of its block.
 */
public class RangefinderRenderer implements BlockEntityRenderer<NavigationRangefinderBlockEntity> {

    public RangefinderRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(NavigationRangefinderBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Level level = be.getLevel();
        ItemStack stack = be.getItem();
        // No level means there is no light or render level to pass on, and an empty stack has
        // nothing to draw.
        if (level == null || stack.isEmpty()) {
            return;
        }
        // Light is sampled at the cell above, where the item sits, instead of using packedLight,
        // which is given for the block's own position.
        int light = LevelRenderer.getLightColor(level, be.getBlockPos().above());

        float top = (float) NavigationRangefinderBlock.topHeight();
        pose.pushPose();
        // X 0.5 centres the item, Z 0.625 places it 0.125 toward +Z, and the 0.005 lift keeps it
        // clear of the top face to avoid z-fighting.
        pose.translate(0.5, top + 0.005, 0.625);
        pose.mulPose(Axis.XP.rotationDegrees(-90f)); // lay flat
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.GROUND,
                light, OverlayTexture.NO_OVERLAY, pose, buffer, level,
                (int) be.getBlockPos().asLong());
        pose.popPose();
    }
}
