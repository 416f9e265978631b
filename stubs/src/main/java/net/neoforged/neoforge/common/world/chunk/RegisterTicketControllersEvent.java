// Stand-in for NeoForge's RegisterTicketControllersEvent (NeoForge is not available here).
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;

public class RegisterTicketControllersEvent extends Event {
    public void register(TicketController controller) {
        TicketController.REGISTERED.add(controller);
    }
}
