package dev.telmetra.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.telmetra.blockentity.FilterBlockEntity;
import dev.telmetra.data.FilterUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.joml.Matrix4f;

/**
 * Shared renderer for the Sender and Receiver: draws each filter item in its
 * slot on the block's top face, plus white corner pixels on the slot under the
 * player's crosshair. Lighting is sampled one block above.
 */
public class FilterSlotsRenderer<T extends FilterBlockEntity> implements BlockEntityRenderer<T> {

    /**
     * One texture pixel: a block face is 16 of these wide.
     */
    private static final float PX = 1.0F / 16.0F;

    public FilterSlotsRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(T be, float partialTick, PoseStack pose, MultiBufferSource buffer,
                       int packedLight, int packedOverlay) {
        Level level = be.getLevel();
        // A block entity not yet placed in a level has nothing to light or render against.
        if (level == null) return;

        // Lit as the space above the top face, where the items are drawn.
        int light = LevelRenderer.getLightColor(level, be.getBlockPos().above());
        for (int i = 0; i < FilterUtil.SLOTS; i++) {
            ItemStack stack = be.getFilter(i);
            if (stack.isEmpty()) continue;

            // The item sits at the centre of its slot, laid flat on the top face.
            float cx = (FilterUtil.cellX(i) + 2) * PX;
            // cellX/cellZ give a slot's min corner in pixels; +2 reaches the centre of its 4-pixel
            // cell. For cellX = 1 the centre is 3/16 = 0.1875.
            float cz = (FilterUtil.cellZ(i) + 2) * PX;
            pose.pushPose();
            // 1.02 sits just above the corner pixels at 1.012, so the item draws over them.
            pose.translate(cx, 1.02F, cz);
            pose.mulPose(Axis.XP.rotationDegrees(-90.0F));
            pose.mulPose(Axis.ZP.rotationDegrees(180.0F));
            pose.scale(0.5F, 0.5F, 0.5F);
            // The seed comes from the position's low 32 bits plus the slot, so each slot gets a
            // stable seed of its own.
            Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, light,
                OverlayTexture.NO_OVERLAY, pose, buffer, level, (int) be.getBlockPos().asLong() + i);
            pose.popPose();
        }

        // Cursor feedback: corner pixels on the slot under the player's crosshair.
        if (Minecraft.getInstance().hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK
                && hit.getBlockPos().equals(be.getBlockPos())
                && hit.getDirection() == Direction.UP) {
            // A negative slot means the hit point lies outside every slot.
            int slot = FilterUtil.slotAt(be.getBlockPos(), hit.getLocation());
            if (slot >= 0) drawCorners(pose, buffer, slot);
        }
    }

    private static void drawCorners(PoseStack pose, MultiBufferSource buffer, int slot) {
        // A position-colour render type: only vertex colours are set, with no UV, light or
        // overlay.
        VertexConsumer vc = buffer.getBuffer(RenderType.lightning());
        Matrix4f mat = pose.last().pose();
        int x0 = FilterUtil.cellX(slot);
        int z0 = FilterUtil.cellZ(slot);
        // Corners at x0 and x0 + 3 frame a 4×4 cell; this must match the +2 centring in render.
        int e = 3; // distance from the slot's min corner to its max corner, in pixels

        final float y = 1.012F; // a hair above the top face, avoiding z-fighting with it
        pixel(vc, mat, x0, z0, y);
        pixel(vc, mat, x0 + e, z0, y);
        pixel(vc, mat, x0, z0 + e, y);
        pixel(vc, mat, x0 + e, z0 + e, y);
    }

    /** One quad for one corner pixel on the 1/16 grid. */
    private static void pixel(VertexConsumer vc, Matrix4f mat, int px, int pz, float y) {
        // For px = 5 the quad spans 5/16 to 6/16 on that axis.
        float x1 = px * PX;
        float x2 = (px + 1) * PX;
        float z1 = pz * PX;
        float z2 = (pz + 1) * PX;
        vc.addVertex(mat, x1, y, z1).setColor(1.0F, 1.0F, 1.0F, 1.0F);
        vc.addVertex(mat, x1, y, z2).setColor(1.0F, 1.0F, 1.0F, 1.0F);
        vc.addVertex(mat, x2, y, z2).setColor(1.0F, 1.0F, 1.0F, 1.0F);
        vc.addVertex(mat, x2, y, z1).setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
