// Stand-in for Minecraft 1.19.2's com.mojang.math.Matrix4f, backed by JOML.
package com.mojang.math;

public class Matrix4f extends org.joml.Matrix4f {
    public Matrix4f() {
    }

    public Matrix4f(Matrix4f other) {
        super(other);
    }
}
