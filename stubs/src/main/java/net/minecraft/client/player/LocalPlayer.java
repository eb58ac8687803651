// Stand-in of Minecraft 1.19.2 (net.minecraft.client.player): the client's own player, moved by the held keys and
// sent to its server player each tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    /** Blocks a tick per point of movement speed on the ground (speed 0.1 walks 4.3 blocks a second). */
    private static final double BLOCKS_PER_SPEED = 2.1585;
    private final Minecraft minecraft;
    private final ServerPlayer server;
    private double fallSpeed;
    private float moveDist, nextStep = 1;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer server) {
        super(level);
        this.minecraft = minecraft;
        this.server = server;
        m_20234_(server.m_19879_());
        m_20084_(server.m_20148_());
        takeServerPosition();
        server.f_19804_.standinCopyTo(f_19804_);
    }

    public ServerPlayer standinServer() { return server; }

    /** Asks the server to respawn the dead player. */
    public void m_7583_() { minecraft.standinRespawn(); }

    private void takeServerPosition() {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        fallSpeed = 0;
        server.standinMoved = false;
    }

    /** One client tick: the server's moves and data, the held movement keys, then the position sent back. */
    public void standinTick() {
        if (server.standinMoved) takeServerPosition();
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
        f_19797_++;
        server.f_19804_.standinCopyTo(f_19804_);
        if (m_6084_()) move();
        m_8119_();
        standinSend();
    }

    private void move() {
        Options o = minecraft.f_91066_;
        float forward = (o.f_92085_.m_90857_() ? 1 : 0) - (o.f_92087_.m_90857_() ? 1 : 0);
        float strafe = (o.f_92086_.m_90857_() ? 1 : 0) - (o.f_92088_.m_90857_() ? 1 : 0);
        boolean sneak = o.f_92090_.m_90857_();
        m_6858_(forward > 0 && !sneak && (m_20142_() || o.f_92091_.m_90857_()));
        double speed = server.m_21133_(Attributes.f_22279_) * BLOCKS_PER_SPEED * (m_20142_() ? 1.3 : 1) * (sneak ? 0.3 : 1);
        double len = Math.sqrt(forward * forward + strafe * strafe), dx = 0, dz = 0;
        if (len > 0) {
            double yaw = Math.toRadians(m_146908_()), sin = Math.sin(yaw), cos = Math.cos(yaw);
            dx = (strafe * cos - forward * sin) / len * speed;
            dz = (forward * cos + strafe * sin) / len * speed;
        }
        fallSpeed = f_19861_ && o.f_92089_.m_90857_() ? 0.42 : (fallSpeed - 0.08) * 0.98;
        double x0 = m_20185_(), y0 = m_20186_(), z0 = m_20189_();
        m_6478_(MoverType.SELF, new Vec3(dx, fallSpeed, dz));
        if (Math.abs(m_20186_() - y0 - fallSpeed) > 1e-7) fallSpeed = 0;
        if (f_19861_) step(m_20185_() - x0, m_20189_() - z0);
    }

    /** Every 1/0.6 blocks walked on the ground: the step sound of the block underfoot. */
    private void step(double dx, double dz) {
        moveDist += (float) Math.sqrt(dx * dx + dz * dz) * 0.6f;
        if (moveDist <= nextStep) return;
        nextStep = (int) moveDist + 1;
        BlockState below = f_19853_.m_8055_(new BlockPos(m_20185_(), m_20186_() - 0.2, m_20189_()));
        if (below.m_60795_()) return;
        SoundType sound = below.m_60827_();
        f_19853_.m_6263_(this, m_20185_(), m_20186_(), m_20189_(), sound.m_56776_(), SoundSource.PLAYERS, sound.m_56773_() * 0.15f, sound.m_56774_());
    }

    /** The client's position and rotation go to the server player. */
    public void standinSend() {
        // A turn of the view between a server move (a teleport) and the next tick keeps the move.
        if (server.standinMoved) m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        server.m_6034_(m_20185_(), m_20186_(), m_20189_());
        server.m_146922_(m_146908_());
        server.m_146926_(m_146909_());
        server.m_5616_(m_146908_());
        server.f_20883_ = m_146908_();
        server.f_19861_ = f_19861_;
        server.f_19789_ = f_19789_;
        server.m_6858_(m_20142_());
    }
}
