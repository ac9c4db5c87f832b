// Stand-in for Minecraft 1.19.2's ResourceLocation: "namespace:path", characters checked as the game does.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String location) {
        this(namespaceOf(location), location.substring(location.indexOf(':') + 1));
    }

    public ResourceLocation(String namespace, String path) {
        // A null namespace throws NullPointerException in this stub, unlike the game, whose
        // emptiness check also turns a null namespace into minecraft.
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        if (!this.namespace.chars().allMatch(c -> allowed(c, false))) {
            throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + this);
        }
        if (!path.chars().allMatch(c -> allowed(c, true))) {
            throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + this);
        }
    }

    private static String namespaceOf(String location) {
        int colon = location.indexOf(':');
        return colon < 0 ? "minecraft" : location.substring(0, colon);
    }

    private static boolean allowed(int c, boolean slash) {
        return c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (slash && c == '/');
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation rl && namespace.equals(rl.namespace) && path.equals(rl.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
