// Stand-in for Minecraft 1.19.2's Style: keeps the text colour.
package net.minecraft.network.chat;

public final class Style {
    public static final Style f_131099_ = new Style(null);

    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    public Style m_178520_(int rgb) {
        return new Style(rgb);
    }

    /** The colour as 0xRRGGBB, or null when none is set. */
    public Integer color() {
        return color;
    }
}
