package com.example.slendercam;

import net.minecraftforge.fml.common.Mod;

/** The camera mod: its client classes register themselves as event subscribers. */
@Mod("slendercam")
public final class SlenderCamMod {
}
