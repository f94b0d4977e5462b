// Stand-in for Forge 1.12.2 (part of the host game, not rebuilt here): loads each @Mod class found among the game's
// classes as Forge does for a side: its lang file, its @SidedProxy fields, its @Mod.EventHandler methods with
// FMLPreInitializationEvent, then the @Mod.EventBusSubscriber classes of that side on the event bus.
package net.minecraftforge.fml.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;

import zone.rong.mixinbooter.MixinHost;

public final class Loader {

    private Loader() {
    }

    /** Loads the mods for a side and answers their instances. */
    public static List<Object> loadMods(Side side) throws Exception {
        ClassLoader classLoader = Loader.class.getClassLoader();
        List<Object> mods = new ArrayList<>();
        for (String name : MixinHost.findClasses("Lnet/minecraftforge/fml/common/Mod;")) {
            Class<?> type = Class.forName(name, true, classLoader);
            String lang = "assets/" + type.getAnnotation(Mod.class).modid() + "/lang/en_us.lang";
            try (InputStream in = classLoader.getResourceAsStream(lang)) {
                if (in != null) {
                    TextComponentTranslation.LANG.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
            for (Field field : type.getFields()) {
                SidedProxy proxy = field.getAnnotation(SidedProxy.class);
                if (proxy != null) {
                    String proxyName = side.isClient() ? proxy.clientSide() : proxy.serverSide();
                    field.set(null, Class.forName(proxyName, true, classLoader).newInstance());
                }
            }
            Object mod = type.newInstance();
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class)
                        && method.getParameterTypes()[0] == FMLPreInitializationEvent.class) {
                    method.invoke(mod, new FMLPreInitializationEvent());
                }
            }
            mods.add(mod);
        }
        for (String name : MixinHost.findClasses("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) {
            Class<?> type = Class.forName(name, true, classLoader);
            if (Arrays.asList(type.getAnnotation(Mod.EventBusSubscriber.class).value()).contains(side)) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
        return mods;
    }
}
