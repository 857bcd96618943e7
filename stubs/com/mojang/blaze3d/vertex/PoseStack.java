// Stand-in de Minecraft : pile de translations du rendu du monde.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Translations only: no rotation, scale or normal matrix, unlike the game's PoseStack.
 */
public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new double[3]);
    }

    public void pushPose() {
        stack.push(stack.peek().clone());
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(double x, double y, double z) {
        double[] t = stack.peek();
        t[0] += x;
        t[1] += y;
        t[2] += z;
    }

    /** Translation courante {x, y, z}. */
    public double[] last() {
        return stack.peek().clone();
    }
}
