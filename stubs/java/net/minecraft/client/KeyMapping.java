// Stand-in for Minecraft 1.19.2's KeyMapping: counts presses of its key; consumeClick takes one.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.key = key;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** A press of the key with this code. */
    public void click(int keyCode) {
        if (keyCode == key) {
            clickCount++;
        }
    }
}
