// Stand-in for NeoForge's ModList (NeoForge is not available here): the loaded mod ids, set by the host.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<String> mods = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    /** Host call: the loaded mods. */
    public void setMods(List<String> modIds) {
        mods.clear();
        mods.addAll(modIds);
    }

    /** minecraft, then the loaded mods: the namespaces resources are read from. */
    public List<String> namespaces() {
        List<String> ns = new ArrayList<>(List.of("minecraft"));
        ns.addAll(mods);
        return ns;
    }
}
