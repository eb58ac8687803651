/*
 * A page sheet stuck flat on a block face, with its page number, facing and roll kept in synced
 * entity data so clients can render it. Its collision box is a thin slab oriented by the facing
 * and is rebuilt whenever the position or facing changes. On the server it checks once a second
 * that the block behind it still has collision, and drops its item if not. A right-click collects
 * it through SlenderPages, and only a hit from a creative-mode player removes it.
 */
package com.example.slenderman;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class SlenderPageEntity extends Entity {
    /**
     * Page number, facing (as a direction index) and roll are synced to clients. Defaults are page
     * 1, facing south and roll 0.
     */
    private static final EntityDataAccessor<Integer> DATA_PAGE = SynchedEntityData.m_135353_(SlenderPageEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FACE = SynchedEntityData.m_135353_(SlenderPageEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_ROLL = SynchedEntityData.m_135353_(SlenderPageEntity.class,
            EntityDataSerializers.f_135029_);

    /**
     * OFFSET lifts the page off the block surface and MAX_TILT bounds its random roll in degrees.
     * SlenderPageItem reads both when placing a page.
     */
    public static final double OFFSET = 0.015;
    public static final float MAX_TILT = 20.0f;
    /**
     * Half-extents of the box: HALF_PICK across the sheet and HALF_THICK through it, giving 0.6 by
     * 0.6 by 0.06 blocks.
     */
    private static final double HALF_PICK = 0.30;
    private static final double HALF_THICK = 0.03;

    /**
     * Counts server ticks up to the next support check.
     */
    private int supportCheck;
    /**
     * Local copy of the facing used by makeBox. It stays null until setup, a load or a face sync,
     * and in that case makeBox assumes south.
     */
    private Direction boxFace;

    public SlenderPageEntity(EntityType<? extends SlenderPageEntity> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_PAGE, 1);
        this.f_19804_.m_135372_(DATA_FACE, Direction.SOUTH.m_122411_());
        this.f_19804_.m_135372_(DATA_ROLL, 0.0f);
    }

    public void setup(int page, Direction face, float roll) {
        // Page is clamped to 1..TOTAL, so 0 becomes 1 and 9 becomes 8.
        this.f_19804_.m_135381_(DATA_PAGE, Mth.m_14045_(page, 1, SlenderPages.TOTAL));
        this.f_19804_.m_135381_(DATA_FACE, face.m_122411_());
        this.f_19804_.m_135381_(DATA_ROLL, roll);
        this.boxFace = face;
        this.m_20011_(this.makeBox());
    }

    public int getPage() {
        return this.f_19804_.m_135370_(DATA_PAGE);
    }

    public Direction getFace() {
        return Direction.m_122376_(this.f_19804_.m_135370_(DATA_FACE));
    }

    public float getRoll() {
        return this.f_19804_.m_135370_(DATA_ROLL);
    }

    private AABB makeBox() {
        double hx = HALF_PICK;
        double hy = HALF_PICK;
        double hz = HALF_PICK;
        Direction side = this.boxFace == null ? Direction.SOUTH : this.boxFace;
        // Only the axis of the facing matters. For example, facing UP sets hy to 0.03, so the box
        // is 0.6 wide, 0.06 tall and 0.6 deep around the centre.
        switch (side.m_122434_()) {
            case X -> hx = HALF_THICK;
            case Y -> hy = HALF_THICK;
            default -> hz = HALF_THICK;
        }
        return new AABB(this.m_20185_() - hx, this.m_20186_() - hy, this.m_20189_() - hz,
                this.m_20185_() + hx, this.m_20186_() + hy, this.m_20189_() + hz);
    }

    @Override
    public void m_6034_(double x, double y, double z) {
        // Rebuilding the box after every position change keeps the thin box centred on the new
        // position.
        super.m_6034_(x, y, z);
        this.m_20011_(this.makeBox());
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // A face change arriving through synced data rebuilds the box, so clients get the same
        // orientation as the server.
        if (DATA_FACE.equals(key)) {
            this.boxFace = this.getFace();
            this.m_20011_(this.makeBox());
        }
    }

    public boolean m_6783_(double distance) {
        // The argument is a squared distance, so the page renders up to 64 blocks away.
        return distance < 4096.0;
    }

    public boolean m_6087_() {
        return !this.m_213877_();
    }

    /**
     * Finds the block the page is stuck to by stepping half a block against the facing. A page at
     * x 11.015 facing east checks x 10.515, which is block 10.
     */
    private boolean isSupported() {
        Direction face = this.getFace();
        BlockPos support = new BlockPos(this.m_20185_() - face.m_122429_() * 0.5,
                this.m_20186_() - face.m_122430_() * 0.5,
                this.m_20189_() - face.m_122431_() * 0.5);
        // Supported means that block has a non-empty collision shape, so air, or a block without
        // collision such as a flower, counts as unsupported.
        return !this.f_19853_.m_8055_(support).m_60812_(this.f_19853_, support).m_83281_();
    }

    public void m_8119_() {
        // Runs on the server only. The counter resets each time it reaches 20, so support is
        // checked once every 20 ticks.
        if (!this.f_19853_.f_46443_ && ++this.supportCheck >= 20) {
            this.supportCheck = 0;
            if (!this.isSupported()) {
                // Drops the item for this page, with PAGE_ITEMS indexed from zero (page 1 at index
                // 0), then removes the entity.
                this.m_19998_(SlendermanMod.PAGE_ITEMS.get(this.getPage() - 1).get());
                this.m_146870_();
            }
        }
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Collection runs only on the server and only for a page not yet removed, so one entity
        // cannot be counted twice. The client just gets a success result.
        if (!this.f_19853_.f_46443_ && player instanceof ServerPlayer serverPlayer && !this.m_213877_()) {
            SlenderPages.collect(serverPlayer);
            this.m_146870_();
        }
        return InteractionResult.m_19078_(this.f_19853_.f_46443_);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_213877_()) {
            return false;
        }
        // Only an attack from a creative-mode player removes the page, and it drops no item. All
        // other damage is ignored.
        if (!this.f_19853_.f_46443_ && source.m_7639_() instanceof Player player && player.m_150110_().f_35937_) {
            this.m_146870_();
            return true;
        }
        return false;
    }

    protected void m_7378_(CompoundTag tag) {
        // Loading clamps the stored page to 1..TOTAL, as setup does, then refreshes boxFace and
        // the box from the loaded face.
        this.f_19804_.m_135381_(DATA_PAGE, Mth.m_14045_(tag.m_128451_("Page"), 1, SlenderPages.TOTAL));
        this.f_19804_.m_135381_(DATA_FACE, tag.m_128451_("Face"));
        this.f_19804_.m_135381_(DATA_ROLL, tag.m_128457_("Roll"));
        this.boxFace = this.getFace();
        this.m_20011_(this.makeBox());
    }

    protected void m_7380_(CompoundTag tag) {
        // Page, Face and Roll are the same three keys read back on load, with Face stored as the
        // direction index.
        tag.m_128405_("Page", this.getPage());
        tag.m_128405_("Face", this.getFace().m_122411_());
        tag.m_128350_("Roll", this.getRoll());
    }

    public Packet<?> m_5654_() {
        // Uses the Forge spawning packet so that clients create this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
