// Stand-in for Minecraft 1.19.2's MultiBufferSource; there is no renderer here, so a batch only counts.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public int batchesEnded;

        public void m_109911_() {
            batchesEnded++;
        }
    }
}
