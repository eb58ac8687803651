package com.example.slenderman;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Drives each player's finale from server player ticks. Progress lives only in the STATES map and
 * nothing here saves it.
 */
@Mod.EventBusSubscriber(modid = "slenderman")
public final class SlenderFinale {

    // === НАСТРОЙКИ ===
    /** Главный ключ финала. */
    public static final boolean ENABLED = true;

    // --- Затишье ---
    public static final int CALM_MIN_SECONDS = 5, CALM_MAX_SECONDS = 7;
    // --- Разворот ---
    public static final double TURN_DISTANCE = 2.0;
    // --- Следующая рама ---
    public static final double RUN_SECONDS = 5.0;
    public static final int RUNS_MIN = 4, RUNS_MAX = 5;
    /** Телепорт: кадр начинается на расстоянии 20..40 блоков. */
    public static final double TP_MIN = 20.0, TP_MAX = 40.0;
    /** Запасное расстояние до Слендера, если место не нашлось. */
    public static final double CHASE_DISTANCE = 3.5;
    // --- Блэкаут ---
    public static final double BLACK_SECONDS = 3.0, FADE_SECONDS = 2.0;
    // --- Пробуждение ---
    public static final double WAKE_LIE_SECONDS = 5.5, WAKE_RAISE_SECONDS = 2.5;
    /** Запас времени после пробуждения. */
    public static final double WAKE_MARGIN_SECONDS = 0.2;

    // стадии
    public static final int STAGE_NONE = 0, STAGE_CALM = 1, STAGE_TURN = 2, STAGE_RUN = 3, STAGE_BLACK = 4;

    // === СОСТОЯНИЕ ===
    private static final class State {
        /**
         * A new State starts in calm; start() is the only place that creates one.
         */
        int stage = STAGE_CALM;
        int ticks;          // отсчёт до смены стадии
        int run, runs;      // текущая рама и всего рам
        UUID slender;       // Слендер финала
        Vec3 last; // последняя позиция игрока
    }

    /**
     * A key here is what active() reports. clear() is the only place that removes one.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private SlenderFinale() {}

    /** Текущая стадия финала игрока (STAGE_NONE, если он не в финале). */
    public static int stage(Player p) {
        State s = STATES.get(p.m_20148_());
        return s == null ? STAGE_NONE : s.stage;
    }

    public static boolean active(Player p) {
        return STATES.containsKey(p.m_20148_());
    }

    // === ЖИЗНЕННЫЙ ЦИКЛ ===

    public static void start(ServerPlayer player) {
        SlenderSanity.reset(player);
        // Убираем всех Слендеров в радиусе 256 блоков перед началом финала.
        for (SlendermanEntity s : player.f_19853_.m_45976_(SlendermanEntity.class,
                player.m_20191_().m_82400_(256))) {
            s.m_146870_();
        }
        State s = new State();
        // The +1 gives a bound of 3 for CALM 5..7, so an exclusive-bound draw can reach
        // CALM_MAX_SECONDS. For example, 5 s becomes 100 ticks.
        int secs = CALM_MIN_SECONDS + player.m_217043_().m_188503_(CALM_MAX_SECONDS - CALM_MIN_SECONDS + 1);
        s.ticks = secs * 20;
        STATES.put(player.m_20148_(), s);
    }

    public static void clear(Player player) {
        // Removing first makes a repeated clear (death, then respawn or logout) return early
        // without sending anything.
        State s = STATES.remove(player.m_20148_());
        if (s == null) return;
        discardSlender(player.f_19853_, s);
        if (player instanceof ServerPlayer sp) sendStage(sp, STAGE_NONE, 0);
    }

    private static void discardSlender(Level level, State s) {
        if (s.slender != null && level instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(s.slender);
            if (e != null) e.m_146870_();
        }
        // Cleared even when the entity is no longer found, so a later discard never targets the
        // old id.
        s.slender = null;
    }

    private static void sendStage(ServerPlayer player, int stage, int entityId) {
        SlenderNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SlenderFinaleMessage(SlenderFinaleMessage.TYPE_STAGE, stage, entityId));
    }

    private static void sendFlash(ServerPlayer player) {
        SlenderNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SlenderFinaleMessage(SlenderFinaleMessage.TYPE_FLASH, 0, 0));
    }

    // === ГЛАВНЫЙ ТИК ===

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server, so each stage advances once per server tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        State s = STATES.get(player.m_20148_());
        if (s == null) return;
        // Any failed check ends the finale before stage logic runs.
        if (!player.m_6084_() || player.m_5833_()) { clear(player); return; }

        switch (s.stage) {
            // Pre-decrement: with ticks = 100 the turn starts on the 100th tick.
            case STAGE_CALM -> { if (--s.ticks <= 0) startTurn(player, s); }
            case STAGE_TURN -> tickTurn(player, s);
            case STAGE_RUN -> tickRun(player, s);
            case STAGE_BLACK -> { if (--s.ticks <= 0) clear(player); } // конец финала
            // Any other value, including STAGE_NONE, ends the finale.
            default -> clear(player);
        }
    }

    // === ЗАТИШЬЕ → РАЗВОРОТ ===
    private static void startTurn(ServerPlayer player, State s) {
        ServerLevel level = (ServerLevel) player.f_19853_;
        SlendermanEntity slender = SlendermanMod.SLENDERMAN.get().m_20615_(level);
        if (slender == null) { clear(player); return; }

        // Ставим Слендера за спиной игрока, примерно в 2 блоках.
        // Берём только горизонтальную часть взгляда; наклон вверх/вниз не учитывается.
        Vec3 look = player.m_20154_();
        double lx = look.f_82479_, lz = look.f_82481_;
        double hl = Math.sqrt(lx * lx + lz * lz);
        // When looking almost straight up or down the horizontal length is near zero, so +z is
        // used instead of dividing by it.
        if (hl < 0.001) { lx = 0; lz = 1; hl = 1; }
        lx /= hl; lz /= hl;
        Vec3 spawn = null;
        // первая попытка — ровно за спиной, дальше — с небольшим смещением вбок; если не влезает — ровно сзади.
        for (int attempt = 0; attempt < 24 && spawn == null; attempt++) {
            double side = attempt == 0 ? 0 : (player.m_217043_().m_188500_() - 0.5) * 1.2; // ±~0.6 блока
            double fwd = TURN_DISTANCE + (attempt == 0 ? 0 : player.m_217043_().m_188500_() * 0.8);  // 2.0–2.8 назад
            // "Behind" is minus the look vector, and (-lz, lx) is the sideways axis. Facing +z
            // with fwd 2 and side 0 gives (x, z - 2).
            spawn = standSpot(level, player.m_20185_() - lx * fwd - lz * side,
                    player.m_20189_() - lz * fwd + lx * side, player.m_20186_() + 2, 6);
        }
        if (spawn == null) spawn = new Vec3(player.m_20185_() - lx * TURN_DISTANCE, player.m_20186_(), player.m_20189_() - lz * TURN_DISTANCE);

        slender.setFinaleMode(true);
        slender.setFinaleRealSanity(true);
        slender.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, yawToward(spawn, player.m_20182_()), 0);
        level.m_7967_(slender);

        s.slender = slender.m_20148_();
        s.stage = STAGE_TURN;
        // TURN ignores ticks. It waits on sanity instead.
        s.ticks = 0;
        sendStage(player, STAGE_TURN, slender.m_19879_());
    }

    private static void tickTurn(ServerPlayer player, State s) {
        // игрок стоит на месте, пока рассудок не дойдёт до максимума
        player.m_20334_(0, Math.min(0, player.m_20184_().f_82480_), 0);
        // No timer bounds this stage. It ends only when sanity reaches 100 or the finale is
        // cleared.
        if (SlenderSanity.get(player) >= 100f) {
            // рассудок на максимуме → начинаем рамы
            Entity e = s.slender == null ? null : ((ServerLevel) player.f_19853_).m_8791_(s.slender);
            if (e instanceof SlendermanEntity se) se.setFinaleRealSanity(false);
            beginRun(player, s, true);
        }
    }

    // === РАМА ===
    private static void beginRun(ServerPlayer player, State s, boolean first) {
        ServerLevel level = (ServerLevel) player.f_19853_;
        // runs is drawn once per finale, 4..5. run is incremented after the reset, so the first
        // run is 1 and exactly runs runs happen.
        if (first) { s.run = 0; s.runs = RUNS_MIN + player.m_217043_().m_188503_(RUNS_MAX - RUNS_MIN + 1); }
        s.run++;
        s.stage = STAGE_RUN;
        // 5.0 * 20 = 100 ticks per run.
        s.ticks = (int) (RUN_SECONDS * 20);
        SlenderSanity.set(player, 100f); // рассудок держим на максимуме

        sendFlash(player); // вспышка перехода

        // --- телепорт ИГРОКА 20..40 блоков в случайную сторону (на землю) ---
        Entity e = s.slender == null ? null : level.m_8791_(s.slender);
        Vec3 playerSpot = null;
        // Only columns the level reports as loaded are tried. If all 60 fail, the player stays put
        // but the Slender is still moved.
        for (int i = 0; i < 60 && playerSpot == null; i++) {
            double ang = player.m_217043_().m_188500_() * Math.PI * 2;
            double dist = TP_MIN + player.m_217043_().m_188500_() * (TP_MAX - TP_MIN);
            double nx = player.m_20185_() + Math.cos(ang) * dist, nz = player.m_20189_() + Math.sin(ang) * dist;
            if (level.m_46805_(new BlockPos(Mth.m_14107_(nx), 64, Mth.m_14107_(nz)))) {
                int gy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(nx), Mth.m_14107_(nz));
                playerSpot = standSpot(level, nx, nz, gy + 1, 6);
            }
        }
        if (playerSpot == null) playerSpot = player.m_20182_();

        // --- место для СЛЕНДЕРА в 3–4 блоках от новой точки игрока, в случайную сторону ---
        Vec3 slenderSpot = null;
        for (int i = 0; i < 24 && slenderSpot == null; i++) {
            double ang = player.m_217043_().m_188500_() * Math.PI * 2;
            double fwd = 3.0 + player.m_217043_().m_188500_(); // 3.0–4.0 блока от игрока
            slenderSpot = standSpot(level, playerSpot.f_82479_ + Math.cos(ang) * fwd, playerSpot.f_82481_ + Math.sin(ang) * fwd, playerSpot.f_82480_ + 2, 5);
        }
        // This fallback is 3.5 blocks along +x with no ground check.
        if (slenderSpot == null) slenderSpot = new Vec3(playerSpot.f_82479_ + CHASE_DISTANCE, playerSpot.f_82480_, playerSpot.f_82481_); // места нет — просто сбоку

        // The player and the Slender get the same yaw: the bearing from the Slender's spot to the
        // player's.
        float face = yawToward(slenderSpot, playerSpot); // направление от Слендера на игрока
        player.f_8906_.m_9774_(playerSpot.f_82479_, playerSpot.f_82480_, playerSpot.f_82481_, face, 8);
        // Velocity and f_19789_ are reset so nothing from before the jump carries over.
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0;
        if (e != null) e.m_7678_(slenderSpot.f_82479_, slenderSpot.f_82480_, slenderSpot.f_82481_, yawToward(slenderSpot, playerSpot), 0);
        s.last = playerSpot;

        sendStage(player, STAGE_RUN, e == null ? 0 : e.m_19879_());
    }

    private static void tickRun(ServerPlayer player, State s) {
        ServerLevel level = (ServerLevel) player.f_19853_;
        if (player.m_36324_().m_38702_() < 20) player.m_36324_().m_38705_(20);
        player.f_19789_ = 0; // сбрасываем накопленное падение
        SlenderSanity.set(player, 100f);
        s.last = player.m_20182_();

        // After the 100 ticks, either the next run starts or, after the last one, the blackout.
        if (--s.ticks > 0) return;
        if (s.run < s.runs) beginRun(player, s, false);
        else beginBlack(player, s);
    }

    // === ЧЁРНЫЙ ЭКРАН → ПРОБУЖДЕНИЕ ===
    private static void beginBlack(ServerPlayer player, State s) {
        s.stage = STAGE_BLACK;
        // (3.0 + 5.5 + 2.5 + 0.2) * 20 = 224. Rounding keeps floating error from truncating it to
        // 223.
        s.ticks = (int) Math.round((BLACK_SECONDS + WAKE_LIE_SECONDS + WAKE_RAISE_SECONDS + WAKE_MARGIN_SECONDS) * 20);
        // The client gets STAGE_BLACK before the teleport, so the move and the time change happen
        // behind the black screen.
        sendStage(player, STAGE_BLACK, 0);

        FlashlightLink.turnOffAll(player);
        discardSlender(player.f_19853_, s); // Слендер исчезает в момент появления черноты

        // рассудок сбрасываем
        SlenderSanity.reset(player);

        // 1) сначала переносим игрока на точку возрождения
        moveToSpawn(player);
        // 2) затем меняем день и ночь
        flipDayNight((ServerLevel) player.f_19853_);
    }

    /** Телепорт на точку возрождения (с переносом между измерениями). */
    private static void moveToSpawn(ServerPlayer player) {
        // Falls back to m_129783_() when the respawn dimension yields no level.
        ServerLevel target = player.f_8924_.m_129880_(player.m_8963_());
        if (target == null) target = player.f_8924_.m_129783_();
        BlockPos rp = player.m_8961_();
        float yaw = player.m_8962_();
        double x, y, z;
        if (rp != null && (player.m_8964_() || !target.m_8055_(rp).m_60795_())) {
            // Keeps +0.6 above the respawn block if no free spot is found within 4 blocks below rp
            // + 2.
            x = rp.m_123341_() + 0.5; y = rp.m_123342_() + 0.6; z = rp.m_123343_() + 0.5;
            // не внутри блока — ищем ближайшую свободную точку
            Vec3 free = standSpot(target, x, z, rp.m_123342_() + 2, 4);
            if (free != null) { x = free.f_82479_; y = free.f_82480_; z = free.f_82481_; }
        } else {
            BlockPos sp = target.m_220360_();
            int gy = target.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sp.m_123341_(), sp.m_123343_());
            // The world-spawn path takes the heightmap top and resets yaw to 0.
            x = sp.m_123341_() + 0.5; y = gy; z = sp.m_123343_() + 0.5; yaw = 0;
        }
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0; // сбрасываем накопленное падение
        // A teleport within the same level goes through the connection; another level needs the
        // cross-dimension call.
        if (target == player.f_19853_) {
            player.f_8906_.m_9774_(x, y, z, yaw, 0);
        } else {
            player.m_8999_(target, x, y, z, yaw, 0);
        }
    }

    /** Явная смена дня на ночь (или наоборот) в overworld. */
    private static void flipDayNight(ServerLevel level) {
        // The player has already been moved, so this tests the spawn level, not the level where
        // the runs happened.
        if (level.m_46472_() != Level.f_46428_) return;
        long t = level.m_46468_();
        long tod = t % 24000L;
        long base = t - tod;
        // Time only moves forward. t = 30000 (tod 6000, day) becomes 38500, which is tod 14500. t
        // = 40000 (tod 16000, night) becomes 49000, which is tod 1000.
        boolean nightNow = tod >= 12600L;
        level.m_8615_(nightNow ? base + 24000L + 1000L : base + 14500L);
    }

    /** Ищет по (x,z) место, где можно стоять, спускаясь от {@code fromY} не более чем на {@code down} блоков:
     *  опора твёрдая и без жидкости, ноги и голова свободны, в ногах нет жидкости. */
    static Vec3 standSpot(ServerLevel level, double x, double z, double fromY, int down) {
        int ix = Mth.m_14107_(x), iz = Mth.m_14107_(z);
        if (!level.m_46805_(new BlockPos(ix, 64, iz))) return null; // чанк не загружен
        int start = Mth.m_14107_(fromY);
        // Checks at most down levels (start .. start - down + 1) and never goes at or below
        // m_141937_(). The result is the feet block, centred in x and z.
        for (int y = start; y > start - down && y > level.m_141937_(); y--) {
            BlockPos feet = new BlockPos(ix, y, iz);
            BlockPos below = feet.m_7495_();
            var groundShape = level.m_8055_(below).m_60812_(level, below);
            if (groundShape.m_83281_()) continue;                      // опоры нет
            if (!level.m_8055_(below).m_60819_().m_76178_()) continue; // жидкость — не опора
            if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_()) continue;  // ноги в блоке
            if (!level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()) continue; // голова в блоке
            if (!level.m_6425_(feet).m_76178_()) continue;       // в жидкости не стоим
            return new Vec3(ix + 0.5, y, iz + 0.5);
        }
        return null;
    }

    // === УТИЛИТЫ ===
    private static float yawToward(Vec3 from, Vec3 to) {
        // The result is in degrees.
        return (float) (Mth.m_14136_(-(to.f_82479_ - from.f_82479_), to.f_82481_ - from.f_82481_) * (180F / Math.PI));
    }

    // === ЗАЩИТЫ ===

    /** Неуязвимость в финале после затишья, кроме урона, обходящего неуязвимость. */
    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Damage is cancelled from TURN through BLACK, but never in calm. Sources that pass
        // m_19378_() still get through.
        if (active(p) && stage(p) != STAGE_CALM && !event.getSource().m_19378_()) {
            event.setCanceled(true);
        }
    }

    /** Выход из игры / возрождение в финале — просто сбрасываем состояние. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) { clear(event.getEntity()); }

    /**
     * A repeated clear is harmless, because clear() returns early when no state is left.
     */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) { clear(event.getEntity()); }
}
