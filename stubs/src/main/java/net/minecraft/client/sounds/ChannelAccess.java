// Stand-in of Minecraft 1.19.2 (net.minecraft.client.sounds): hands out channels for playing sounds.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import java.util.function.Consumer;

public class ChannelAccess {
    public ChannelHandle m_120128_() { return new ChannelHandle(new Channel()); }

    public static class ChannelHandle {
        private final Channel channel;

        ChannelHandle(Channel channel) { this.channel = channel; }

        /** Runs the job on the channel (the stand-in has no sound thread: at once). */
        public void m_120154_(Consumer<Channel> job) { job.accept(channel); }
    }
}
