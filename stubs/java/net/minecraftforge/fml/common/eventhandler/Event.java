// Stand-in for Forge 1.12.2 (part of the host game, not rebuilt here): an event posted on the bus.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
}
