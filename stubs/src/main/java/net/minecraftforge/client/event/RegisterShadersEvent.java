// Stand-in of Forge 43 (net.minecraftforge.client.event): only what the mods and the stand-in call.
package net.minecraftforge.client.event;

import java.util.function.Consumer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceManager resourceManager;

    public RegisterShadersEvent(ResourceManager resourceManager) { this.resourceManager = resourceManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    /** The shader is loaded already (its constructor read it); the callback gets it at once. */
    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) { onLoaded.accept(shader); }
}
