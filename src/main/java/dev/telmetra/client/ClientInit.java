/*
 * Registers client-side setup on the mod event bus. Once init is called, the loader's screen and
 * renderer registration events bind the link and magnetite menu types to their screens and attach
 * renderers to three block entity types.
 */
package dev.telmetra.client;

import dev.telmetra.registry.ModBlockEntities;
import dev.telmetra.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-only setup: menu screens and block entity renderers. */
public final class ClientInit {

    public static void init(IEventBus modBus) {
        modBus.addListener(ClientInit::registerScreens);
        modBus.addListener(ClientInit::registerRenderers);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.LINK.get(), LinkScreen::new);
        event.register(ModMenus.MAGNETITE.get(), MagnetiteScreen::new);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Sender and receiver both use the filter-slot renderer, and the diamond lets each lambda
        // infer its own block entity type.
        event.registerBlockEntityRenderer(ModBlockEntities.SENDER.get(), ctx -> new FilterSlotsRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlockEntities.RECEIVER.get(), ctx -> new FilterSlotsRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlockEntities.RANGEFINDER.get(), RangefinderRenderer::new);
    }

    private ClientInit() {}
}
