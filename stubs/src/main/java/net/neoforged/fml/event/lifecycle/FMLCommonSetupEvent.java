// Stand-in for NeoForge's FMLCommonSetupEvent: posted on the mod bus after registration, on both sides.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    /** The stand-in loader has one thread, so queued work runs at once. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
