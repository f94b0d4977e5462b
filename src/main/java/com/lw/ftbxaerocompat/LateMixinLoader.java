package com.lw.ftbxaerocompat;

import java.util.Collections;
import java.util.List;

import zone.rong.mixinbooter.ILateMixinLoader;

/**
 * Hands the mixins into Xaero's World Map to MixinBooter, which applies them once the other mods are found.
 */
public class LateMixinLoader implements ILateMixinLoader {

    @Override
    public List<String> getMixinConfigs() {
        return Collections.singletonList("mixins." + Tags.MOD_ID + ".json");
    }
}
