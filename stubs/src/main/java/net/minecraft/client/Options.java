// Stand-in of Minecraft 1.19.2 (net.minecraft.client): the key mappings and settings the mods read.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.sounds.SoundSource;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", 70, "key.categories.inventory");
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", 81, "key.categories.inventory");
    public final KeyMapping[] f_92056_ = new KeyMapping[9];
    public KeyMapping[] f_92059_;
    public boolean f_92062_;

    public Options() {
        for (int i = 0; i < 9; i++) f_92056_[i] = new KeyMapping("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
        // Only these eighteen mappings are listed; the game's list also holds attack, use,
        // inventory and chat.
        List<KeyMapping> all = new ArrayList<>(List.of(f_92085_, f_92086_, f_92087_, f_92088_, f_92089_,
            f_92090_, f_92091_, f_92094_, f_92093_));
        all.addAll(List.of(f_92056_));
        f_92059_ = all.toArray(new KeyMapping[0]);
    }

    /**
     * Fixed at 1 for every source, where the game returns the player's volume setting.
     */
    public float m_92147_(SoundSource source) { return 1f; }
}
