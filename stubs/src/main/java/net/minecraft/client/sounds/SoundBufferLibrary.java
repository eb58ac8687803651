// Stand-in of Minecraft 1.19.2 (net.minecraft.client.sounds): opens sound files as streams (formats javax.sound reads).
package net.minecraft.client.sounds;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import net.minecraft.client.StandinJson;
import net.minecraft.resources.ResourceLocation;

public class SoundBufferLibrary {
    /**
     * The looping flag is ignored here; when looping, Minecraft wraps the stream so that it
     * restarts at its end.
     */
    public CompletableFuture<AudioStream> m_120204_(ResourceLocation path, boolean looping) {
        return CompletableFuture.supplyAsync(() -> {
            URL url = StandinJson.asset(path);
            try {
                if (url == null) throw new FileNotFoundException(path.toString());
                AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(url.openStream()));
                return new AudioStream() {
                    @Override public AudioFormat m_6206_() { return in.getFormat(); }

                    @Override public ByteBuffer m_7118_(int size) throws IOException {
                        byte[] b = in.readNBytes(size);
                        ByteOrder order = in.getFormat().isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
                        return ByteBuffer.wrap(b).order(order);
                    }

                    @Override public void close() throws IOException { in.close(); }
                };
            } catch (IOException | UnsupportedAudioFileException e) {
                throw new CompletionException(e);
            }
        });
    }
}
