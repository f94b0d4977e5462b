// Stand-in for Forge 1.12.2 (part of the host game, not rebuilt here): the pre-initialisation of a mod.
package net.minecraftforge.fml.common.event;

public class FMLPreInitializationEvent {
}
