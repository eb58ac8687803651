package com.example.slenderman;

import com.example.slenderman.client.SlendermanRoamingSound;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Haunts the nearest player within 256 blocks: watches from afar in watch mode, otherwise comes
 * nearer by teleports, drains the player's sanity while seen and at the maximum runs the death
 * sequence (phases 1..4) and kills. In finale mode he only stands and is looked at.
 */
public class SlendermanEntity extends Mob {
    private static final EntityDataAccessor<Integer> DATA_DEATH_PHASE = SynchedEntityData.m_135353_(SlendermanEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_WATCHER = SynchedEntityData.m_135353_(SlendermanEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_HIDDEN = SynchedEntityData.m_135353_(SlendermanEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_TENTACLES = SynchedEntityData.m_135353_(SlendermanEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LOSS = SynchedEntityData.m_135353_(SlendermanEntity.class,
            EntityDataSerializers.f_135029_);

    /** Ticks of death phases 1..4: lock-on, eye lock, portrait, audio fade. */
    private static final int[] PHASE_TICKS = {0, 30, 30, 60, 24};
    private static final int HIDE_TICKS = 8;
    /** Cosine of the half angle of the player's view. */
    private static final double VIEW_COS = 0.6;
    /** Bypasses invulnerability, so SlenderFinale.onAttacked lets it through. */
    private static final DamageSource KILL = new DamageSource("slenderman").m_19381_();

    /** Where he stands around the player, min..max blocks away; the hunt goes FAR, NEAR, CLOSE. */
    public enum TeleportKind {
        WATCH(36, 56), FAR(20, 30), NEAR(10, 16), CLOSE(3, 6);
        final double min, max;
        TeleportKind(double min, double max) { this.min = min; this.max = max; }
    }

    /** Client: his looping sound, started again by his client tick when null or no longer playing. */
    public SlendermanRoamingSound roamingSound;
    private int pages, stage, timer = 100, hidden, deathTicks;
    private boolean finaleMode, finaleRealSanity;
    private float tentO, tentNow;

    public SlendermanEntity(EntityType<? extends SlendermanEntity> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_DEATH_PHASE, 0);
        this.f_19804_.m_135372_(DATA_WATCHER, false);
        this.f_19804_.m_135372_(DATA_HIDDEN, false);
        this.f_19804_.m_135372_(DATA_TENTACLES, 0.0f);
        this.f_19804_.m_135372_(DATA_LOSS, 0.0f);
    }

    public int getDeathPhase() { return this.f_19804_.m_135370_(DATA_DEATH_PHASE); }

    public boolean isWatcher() { return this.f_19804_.m_135370_(DATA_WATCHER); }

    public boolean isTeleportHidden() { return this.f_19804_.m_135370_(DATA_HIDDEN); }

    /** The haunted player's loss of sanity, 0..100. */
    public float getLoss() { return this.f_19804_.m_135370_(DATA_LOSS); }

    public float getTentacles(float partialTick) { return Mth.m_14179_(partialTick, tentO, tentNow); }

    public void setFinaleMode(boolean on) { this.finaleMode = on; }

    public void setFinaleRealSanity(boolean on) { this.finaleRealSanity = on; }

    /** More pages, shorter waits between his teleports. */
    public void onPageTaken(int pages) {
        this.pages = pages;
        this.timer = Math.min(this.timer, interval());
    }

    private int interval() { return Math.max(40, 140 - 20 * pages); }

    public boolean teleportNear(ServerPlayer player, TeleportKind kind) {
        ServerLevel level = (ServerLevel) player.f_19853_;
        for (int i = 0; i < 16; i++) {
            double angle = this.m_217043_().m_188500_() * Math.PI * 2.0;
            double dist = kind.min + this.m_217043_().m_188500_() * (kind.max - kind.min);
            double x = player.m_20185_() + Math.cos(angle) * dist, z = player.m_20189_() + Math.sin(angle) * dist;
            int ix = Mth.m_14107_(x), iz = Mth.m_14107_(z);
            if (!level.m_46805_(new BlockPos(ix, 64, iz))) continue;
            Vec3 spot = SlenderFinale.standSpot(level, x, z, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ix, iz) + 1, 6);
            if (spot != null) { place(spot, player, HIDE_TICKS); return true; }
        }
        return false;
    }

    /** Stands him three blocks in front of the player, facing them; false when there is no room. */
    public boolean playDemo(ServerPlayer player, int kind) {
        Vec3 look = player.m_20154_();
        double h = Math.max(1.0e-3, Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_));
        Vec3 spot = SlenderFinale.standSpot((ServerLevel) player.f_19853_, player.m_20185_() + look.f_82479_ / h * 3.0,
                player.m_20189_() + look.f_82481_ / h * 3.0, player.m_20186_() + 2, 5);
        if (spot == null) return false;
        place(spot, player, 0);
        return true;
    }

    private void place(Vec3 spot, Player player, int hide) {
        this.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, 0.0f, 0.0f);
        face(player);
        this.hidden = hide;
        this.f_19804_.m_135381_(DATA_HIDDEN, hide > 0);
    }

    private void face(Player player) {
        this.m_21391_(player, 360.0f, 360.0f);
        this.m_5616_(this.m_146908_());
        this.m_5618_(this.m_146908_());
    }

    /** Within the player's view, with a clear line of sight. */
    private boolean seenBy(ServerPlayer player) {
        Vec3 look = player.m_20154_(), eye = player.m_20299_(1.0f);
        double dx = this.m_20185_() - eye.f_82479_, dy = this.m_20186_() + this.m_20206_() * 0.5 - eye.f_82480_,
                dz = this.m_20189_() - eye.f_82481_;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        return len > 1.0e-3 && (look.f_82479_ * dx + look.f_82480_ * dy + look.f_82481_ * dz) / len >= VIEW_COS
                && player.m_142582_(this);
    }

    public void m_8119_() {
        super.m_8119_();
        tentO = tentNow;
        tentNow = this.f_19804_.m_135370_(DATA_TENTACLES);
        if (this.f_19853_.f_46443_) {
            SlendermanRoamingSound.tick(this);
            return;
        }
        if (hidden > 0 && --hidden == 0) this.f_19804_.m_135381_(DATA_HIDDEN, false);
        Player nearest = this.f_19853_.m_45930_(this, 256.0);
        if (!(nearest instanceof ServerPlayer player) || !player.m_6084_()) {
            this.f_19804_.m_135381_(DATA_DEATH_PHASE, 0);
            this.f_19804_.m_135381_(DATA_LOSS, 0.0f);
            return;
        }
        boolean god = SlenderModes.isGod(player), watch = SlenderModes.isWatch(player) && !finaleMode;
        boolean seen = hidden == 0 && seenBy(player);
        double dist = Math.sqrt(this.m_20280_(player));
        int phase = getDeathPhase();
        face(player);
        this.f_19804_.m_135381_(DATA_WATCHER, watch);

        // Sanity: drained while seen, recovering otherwise; the finale drains only with real sanity on.
        float loss = SlenderSanity.get(player);
        if (finaleMode ? finaleRealSanity && seen : seen && !god) {
            SlenderSanity.set(player, loss + SlenderSanity.lossPerTick(dist, FlashlightLink.isOnAndFocused(player)));
        } else if (!finaleMode && phase == 0) {
            SlenderSanity.set(player, loss - SlenderSanity.recoverPerTick(loss));
        }
        this.f_19804_.m_135381_(DATA_LOSS, SlenderSanity.get(player));

        // Death sequence: phases 1..4, then the kill; the phase goes back to 0 once the player is dead.
        if (finaleMode || watch || god) {
            phase = 0;
        } else if (phase == 0) {
            if (SlenderSanity.get(player) >= SlenderSanity.MAX) { phase = 1; deathTicks = 0; }
        } else if (++deathTicks >= PHASE_TICKS[phase]) {
            if (phase < 4) { phase++; deathTicks = 0; }
            else { stage = 0; player.m_6469_(KILL, Float.MAX_VALUE); }
        }
        this.f_19804_.m_135381_(DATA_DEATH_PHASE, phase);

        // Teleports: the watcher keeps far off and in sight; the hunter comes one step nearer each time.
        if (!finaleMode && phase == 0 && --timer <= 0) {
            if (watch) {
                stage = 0;
                if (dist < TeleportKind.WATCH.min / 2 || !player.m_142582_(this)) jump(player, TeleportKind.WATCH);
            } else if (!seen || dist >= TeleportKind.NEAR.min) {
                stage = Math.min(stage + 1, TeleportKind.CLOSE.ordinal());
                jump(player, TeleportKind.values()[stage]);
            }
        }

        float tent = this.f_19804_.m_135370_(DATA_TENTACLES);
        float target = phase > 0 || (seen && dist < TeleportKind.NEAR.min) ? 1.0f : 0.0f;
        this.f_19804_.m_135381_(DATA_TENTACLES, tent + Mth.m_14036_(target - tent, -0.05f, 0.05f));
    }

    private void jump(ServerPlayer player, TeleportKind kind) {
        boolean ok = teleportNear(player, kind);
        timer = ok ? interval() : 20;
        // Shown up close: the player's chance to run.
        if (ok && kind == TeleportKind.CLOSE) SlenderSprint.arm(player);
    }

    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (this.f_19853_.f_46443_ && DATA_DEATH_PHASE.equals(key) && getDeathPhase() == 1) SlendermanRoamingSound.scream();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6785_(double distanceSqr) {
        return false;
    }
}
