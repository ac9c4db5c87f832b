// Stand-in for Minecraft 1.19.2's ResourceLocationException (Minecraft can't be had here).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
