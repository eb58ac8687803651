// Stand-in of Minecraft 1.19.2 (net.minecraft.world.item): a creative inventory tab (only its name is kept).
package net.minecraft.world.item;

public class CreativeModeTab {
    public static final CreativeModeTab f_40753_ = new CreativeModeTab("misc");
    private final String name;

    public CreativeModeTab(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
