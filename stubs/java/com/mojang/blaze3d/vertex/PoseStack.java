// Stand-in for Mojang's PoseStack: a real stack of transformation matrices.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void m_85836_() {
        poses.push(new Pose(new Matrix4f(poses.peek().pose)));
    }

    public void m_85849_() {
        poses.pop();
    }

    public void m_85837_(double x, double y, double z) {
        poses.peek().pose.translate((float) x, (float) y, (float) z);
    }

    public void m_85845_(Quaternion rotation) {
        poses.peek().pose.rotate(rotation);
    }

    public void m_85841_(float x, float y, float z) {
        poses.peek().pose.scale(x, y, z);
    }

    public Pose m_85850_() {
        return poses.peek();
    }

    /**
     * Holds only the position matrix; the game's Pose also keeps a normal matrix that rotations
     * and scales update.
     */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f m_85861_() {
            return pose;
        }
    }
}
