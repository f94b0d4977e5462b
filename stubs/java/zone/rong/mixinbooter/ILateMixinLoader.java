// Stand-in for MixinBooter (a mod that cannot be had here): a mod's class that hands its mixin configs for
// other mods' classes to the mixin loader.
package zone.rong.mixinbooter;

import java.util.List;

public interface ILateMixinLoader {

    List<String> getMixinConfigs();
}
