// Stand-in for Minecraft 1.19.2's com.mojang.math.Quaternion, backed by JOML.
package com.mojang.math;

public class Quaternion extends org.joml.Quaternionf {
}
