// Stand-in for the game's VertexConsumer (not available here): where a renderer sends vertices.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Only two methods in this stub; the game's interface also has UV, normal and light setters.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(float red, float green, float blue, float alpha);
}
