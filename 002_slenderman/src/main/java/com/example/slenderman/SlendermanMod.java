package com.example.slenderman;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's start: entity types, items, sounds, attributes, the network channel and the page sync. */
@Mod("slenderman")
public class SlendermanMod {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "slenderman");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "slenderman");
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "slenderman");

    public static final RegistryObject<EntityType<SlendermanEntity>> SLENDERMAN = ENTITIES.register("slenderman",
            () -> EntityType.Builder.<SlendermanEntity>m_20704_(SlendermanEntity::new, MobCategory.MONSTER).m_20699_(0.75f, 3.4f).m_20712_("slenderman"));
    // Pages and drawings build their own boxes; the type's 0.6 cube matches the box they use until placed.
    public static final RegistryObject<EntityType<SlenderPageEntity>> PAGE = ENTITIES.register("slender_page",
            () -> EntityType.Builder.<SlenderPageEntity>m_20704_(SlenderPageEntity::new, MobCategory.MISC).m_20699_(0.6f, 0.6f).m_20712_("slender_page"));
    public static final RegistryObject<EntityType<SlenderDecalEntity>> DECAL = ENTITIES.register("slender_decal",
            () -> EntityType.Builder.<SlenderDecalEntity>m_20704_(SlenderDecalEntity::new, MobCategory.MISC).m_20699_(0.6f, 0.6f).m_20712_("slender_decal"));

    /** Page n at index n - 1. */
    public static final List<RegistryObject<Item>> PAGE_ITEMS = IntStream.rangeClosed(1, SlenderPages.TOTAL)
            .mapToObj(n -> ITEMS.<Item>register("slender_page_" + n, () -> new SlenderPageItem(n, new Item.Properties()))).toList();
    /** One drawing paper per SlenderDecalEntity.NAMES variant, in that order. */
    public static final List<RegistryObject<Item>> DECAL_ITEMS = IntStream.range(0, SlenderDecalEntity.NAMES.length)
            .mapToObj(v -> ITEMS.<Item>register("slender_decal_" + SlenderDecalEntity.NAMES[v], () -> new SlenderDecalItem(v, new Item.Properties()))).toList();

    public static final RegistryObject<SoundEvent> PAGE_GRAB = sound("page_grab");
    /** The ambient loops of page groups 1-4, group g at index g - 1. */
    public static final List<RegistryObject<SoundEvent>> PAGE_AMBIENTS = IntStream.rangeClosed(1, 4)
            .mapToObj(g -> sound("page_ambient_" + g)).toList();
    /** The Slenderman's own: his roaming loop and his scream. */
    public static final RegistryObject<SoundEvent> ROAMING = sound("roaming"), SCREAM = sound("scream");

    public SlendermanMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(bus);
        ITEMS.register(bus);
        SOUNDS.register(bus);
        bus.addListener(this::onSetup);
        bus.addListener(this::onAttributes);
        MinecraftForge.EVENT_BUS.register(this);
    }

    private static RegistryObject<SoundEvent> sound(String id) {
        return SOUNDS.register(id, () -> new SoundEvent(new ResourceLocation("slenderman", id)));
    }

    private void onSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(SlenderNetwork::register);
    }

    private void onAttributes(EntityAttributeCreationEvent event) {
        // He takes no damage and does not walk, so the plain mob attributes serve.
        event.put(SLENDERMAN.get(), Mob.m_21552_().m_22265_());
    }

    /** A returning player's client learns its pages. */
    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SlenderPages.sync(player);
    }

    /** A new life after death starts over; leaving the end is no new life. */
    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!event.isEndConquered() && event.getEntity() instanceof ServerPlayer player) {
            SlenderPages.clearForNewLife(player);
            SlenderPages.sync(player);
        }
    }
}
