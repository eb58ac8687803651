/*
 * An item per page number that places a page entity on the face of a block. Using it first checks
 * that the face is sturdy and that no page already sits there. The server then spawns a
 * SlenderPageEntity just off the face, with a roll taken from the player's yaw plus a random tilt,
 * and uses up one item unless the player is in creative mode.
 */
package com.example.slenderman;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class SlenderPageItem extends Item {
    /**
     * Page number passed to the placed entity and shown in the item's name.
     */
    private final int page;

    public SlenderPageItem(int page, Item.Properties properties) {
        super(properties);
        this.page = page;
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_("Page " + this.page);
    }

    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        Direction face = context.m_43719_();
        Player player = context.m_43723_();
        BlockState state = level.m_8055_(clicked);
        if (!state.m_60783_(level, clicked, face)) {
            return InteractionResult.FAIL;
        }
        // The centre of the clicked block is pushed half a block plus OFFSET along the face
        // normal. Clicking block (10, 64, 5) on its east face gives (11.015, 64.5, 5.5).
        double dist = 0.5 + SlenderPageEntity.OFFSET;
        double x = clicked.m_123341_() + 0.5 + face.m_122429_() * dist;
        double y = clicked.m_123342_() + 0.5 + face.m_122430_() * dist;
        double z = clicked.m_123343_() + 0.5 + face.m_122431_() * dist;
        // A 0.7-block cube around that point, and any page already inside it blocks placement on
        // both client and server.
        AABB spot = new AABB(x - 0.35, y - 0.35, z - 0.35, x + 0.35, y + 0.35, z + 0.35);
        if (!level.m_45976_(SlenderPageEntity.class, spot).isEmpty()) {
            return InteractionResult.FAIL;
        }
        if (!level.f_46443_) {
            // Random tilt from -20 up to 20 degrees.
            float tilt = (level.f_46441_.m_188501_() * 2.0f - 1.0f) * SlenderPageEntity.MAX_TILT;
            float yaw = player != null ? player.m_146908_() : 0.0f;
            float base = 0.0f;
            // On floors and ceilings the base roll comes from the player's yaw. With yaw 90, a
            // floor page gets 90 and a ceiling page 270, while wall pages keep base 0.
            if (face == Direction.UP) {
                base = 180.0f - yaw;
            } else if (face == Direction.DOWN) {
                base = yaw + 180.0f;
            }
            SlenderPageEntity sheet = new SlenderPageEntity(SlendermanMod.PAGE.get(), level);
            sheet.setup(this.page, face, base + tilt);
            sheet.m_6034_(x, y, z);
            level.m_7967_(sheet);
            // A placement with no player also uses up the item.
            if (player == null || !player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
