/*
 * Builds the Slenderman's box mesh and poses it every frame. createBodyLayer defines the named
 * parts on a 64 by 64 texture, and the constructor looks them up by those same names, so renaming
 * a part on one side only breaks the lookup. m_6973_ sets rotations on the head, upper arms and
 * thighs. m_7695_ draws the whole tree from the root. The arms hang from the torso, while the
 * thighs hang from the root.
 */
package com.example.slenderman.client;

import com.example.slenderman.SlendermanEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The classic box model: a torso (pivot at the hips, 0 -4 0) carrying the head and the
 * three-part arms, and two two-part legs. Height 54 model units from the feet at y 24.
 */
public class SlendermanModel extends EntityModel<SlendermanEntity> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("slenderman", "slenderman"), "main");

    private final ModelPart root, torso, head, leftArm, rightArm, leftThigh, rightThigh;

    public SlendermanModel(ModelPart root) {
        // RenderType::m_110458_ is passed as the factory that makes the render type for the
        // texture.
        super(RenderType::m_110458_);
        this.root = root;
        this.torso = root.m_171324_("torso");
        this.head = torso.m_171324_("head");
        this.leftArm = torso.m_171324_("left_arm");
        this.rightArm = torso.m_171324_("right_arm");
        this.leftThigh = root.m_171324_("left_thigh");
        this.rightThigh = root.m_171324_("right_thigh");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition torso = root.m_171599_("torso",
                CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(-4f, -18f, -2f, 8f, 18f, 4f), PartPose.m_171419_(0f, -4f, 0f));
        // Worked height: the torso pivot is at -4 and the head pivot 18 above it at -22, and the
        // head box reaches 8 higher to -30; the legs run from -4 down to 24, giving 54 units in
        // all.
        torso.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4f, -8f, -4f, 8f, 8f, 8f), PartPose.m_171419_(0f, -18f, 0f));
        // The shoulders sit 5 units to each side and 17 above the hip pivot; the segments are 12,
        // 12 and 4 long, and each child pivot sits 12 below its parent.
        limb(limb(limb(torso, "left_arm", 0, 16, 5f, -17f, 12), "left_forearm", 8, 16, 0f, 12f, 12), "left_hand", 16, 16, 0f, 12f, 4);
        limb(limb(limb(torso, "right_arm", 0, 32, -5f, -17f, 12), "right_forearm", 8, 32, 0f, 12f, 12), "right_hand", 16, 32, 0f, 12f, 4);
        // Thigh and shin are 14 each, so from the hip at -4 the leg ends at 24, the feet.
        limb(limb(root, "left_thigh", 24, 24, 2f, -4f, 14), "left_shin", 32, 24, 0f, 14f, 14);
        limb(limb(root, "right_thigh", 40, 24, -2f, -4f, 14), "right_shin", 48, 24, 0f, 14f, 14);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /** A 2x2 segment hanging down from (x, y) of its parent. */
    private static PartDefinition limb(PartDefinition parent, String name, int u, int v, float x, float y, int length) {
        // The box spans x and z from -1 to 1 and y from 0 to length, so it hangs straight down
        // from its pivot.
        return parent.m_171599_(name, CubeListBuilder.m_171558_().m_171514_(u, v).m_171481_(-1f, 0f, -1f, 2f, length, 2f),
                PartPose.m_171419_(x, y, 0f));
    }

    public ModelPart torsoPart() { return torso; }

    @Override
    public void m_6973_(SlendermanEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // The head angles arrive in degrees and are converted to radians.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
        head.f_104203_ = headPitch * ((float) Math.PI / 180f);
        // With limbSwing 0 and limbSwingAmount 1, swing is 1.4: the right thigh gets 1.4, the left
        // -1.4, the right arm -0.7 and the left arm 0.7. The legs move in opposition and the arms
        // at half amplitude, and the lower segments follow their parents.
        float swing = (float) Math.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        rightThigh.f_104203_ = swing;
        leftThigh.f_104203_ = -swing;
        rightArm.f_104203_ = -swing * 0.5f;
        leftArm.f_104203_ = swing * 0.5f;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
    }
}
