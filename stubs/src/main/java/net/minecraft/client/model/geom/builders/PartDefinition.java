// Stand-in of Minecraft 1.19.2 (net.minecraft.client.model.geom.builders): a part to bake, with its children.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<float[]> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<float[]> cubes, PartPose pose) { this.cubes = cubes; this.pose = pose; }

    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        // The child keeps the builder's own cube list, so boxes added to that builder later are
        // still baked; the game copies the list here.
        PartDefinition p = new PartDefinition(cubes.cubes, pose);
        children.put(name, p);
        return p;
    }

    public ModelPart m_171583_(int texW, int texH) {
        List<ModelPart.Cube> baked = new ArrayList<>();
        for (float[] c : cubes)
            baked.add(new ModelPart.Cube((int) c[0], (int) c[1], c[2], c[3], c[4], c[5], c[6], c[7], texW, texH));
        Map<String, ModelPart> kids = new LinkedHashMap<>();
        children.forEach((n, d) -> kids.put(n, d.m_171583_(texW, texH)));
        ModelPart part = new ModelPart(baked, kids);
        part.m_171322_(pose);
        return part;
    }
}
