/*
 * Registers, on the client-only mod event bus, the renderers for the page, decal and Slenderman
 * entities, the Slenderman model layer and the page-count HUD overlay.
 */
package com.example.slenderman.client;

import com.example.slenderman.SlendermanMod;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "slenderman", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class PageClientSetup {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SlendermanMod.PAGE.get(), SlenderPageRenderer::new);
        event.registerEntityRenderer(SlendermanMod.DECAL.get(), SlenderDecalRenderer::new);
        // SlenderSkin.useMesh() is read once, when this event fires, to choose between the mesh
        // renderer and the model renderer.
        event.registerEntityRenderer(SlendermanMod.SLENDERMAN.get(),
                SlenderSkin.useMesh() ? SlendermanMeshRenderer::new : SlendermanRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(SlendermanModel.LAYER, SlendermanModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Draws above every other GUI overlay; PageHud.render returns early unless a line is
        // showing.
        event.registerAboveAll("slender_pages", PageHud::render);
    }
}
