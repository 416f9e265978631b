// Stand-in for Minecraft's ItemRenderer (the game is not available here): nothing is drawn; each item is
// recorded with where the pose put it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class ItemRenderer {
    /** One drawn item: the stack, how it was shown, and the pose's origin in block space. */
    public record Drawn(ItemStack stack, ItemDisplayContext context, Vector3f at) {}

    private final List<Drawn> drawn = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, Level level, int seed) {
        // Light, overlay, buffers, level and seed are ignored; Minecraft renders the model into
        // the buffers, while this only records it.
        drawn.add(new Drawn(stack.copy(), context, pose.last().pose().transformPosition(new Vector3f())));
    }

    /** Host view: the items drawn, oldest first. */
    public List<Drawn> drawn() {
        return drawn;
    }
}
