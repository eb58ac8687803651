package com.example.slenderman;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/*
 * Drawable decal paper: right-click a block, and this item's drawing variant
 * goes on that face. Runs on both sides; only the server spawns the entity.
 */
public class SlenderDecalItem extends Item {
    private final int variant;

    public SlenderDecalItem(int variant, Properties properties) {
        super(properties);
        this.variant = variant;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        Direction face = context.m_43719_();
        Player player = context.m_43723_();

        // No support, no paper: require a face that can actually hold something.
        if (!level.m_8055_(clicked).m_60783_(level, clicked, face)) return InteractionResult.FAIL;

        // Centre at the click point, pushed slightly off the face so the paper
        // doesn't z-fight with the wall. Snap in-plane coords to quarter blocks.
        Vec3 hit = context.m_43720_();
        double[] c = {hit.f_82479_, hit.f_82480_, hit.f_82481_};
        int[] cb = {clicked.m_123341_(), clicked.m_123342_(), clicked.m_123343_()};
        int[] n = {face.m_122429_(), face.m_122430_(), face.m_122431_()};
        for (int i = 0; i < 3; i++) {
            // The coordinate along the normal is set to the face plane plus 0.012 outward. For
            // block x = 10, an east face gives 11.012 and a west face 9.988.
            if (n[i] != 0) c[i] = cb[i] + (n[i] > 0 ? 1 : 0) + n[i] * SlenderDecalEntity.OFFSET;
            else c[i] = Math.round(c[i] * 4) / 4.0;
        }
        Vec3 centre = new Vec3(c[0], c[1], c[2]);

        // Floor and ceiling paper turns with the placer's facing; wall paper isn't spun.
        int spin = 0;
        if (face.m_122434_().m_122478_() && player != null) {
            spin = switch (player.m_6350_()) {
                // North-facing placement uses spin 0.
                case EAST -> 1; case SOUTH -> 2; case WEST -> 3; default -> 0;
            };
        }
        // Only variants 2 and above are ever mirrored.
        boolean flip = variant >= 2 && level.f_46441_.m_188499_();

        // Try a random height first, then fall back to smaller sizes when it won't fit.
        float height = SlenderDecalGen.randomHeight(level.f_46441_);
        float placedH = 0;
        for (float h : new float[] {height, 2.0f, 1.5f, 1.0f}) {
            if (SlenderDecalEntity.fits(level, face, centre, h * SlenderDecalEntity.ASPECT[variant], h, spin, null, null, true)) {
                placedH = h; break;
            }
        }
        // Every candidate height is at least 1, so 0 can only mean nothing fitted.
        if (placedH == 0) {
            // Sent from the server only, so the message shows once.
            if (player != null && !level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.slenderman.decal_no_room"), true);
            }
            return InteractionResult.FAIL;
        }

        if (!level.f_46443_) {
            SlenderDecalEntity.spawn(level, variant, face, centre, placedH, spin, flip);
            // With no player the item is always used up. A player with the checked ability flag
            // keeps it.
            if (player == null || !player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
