// Stand-in for NeoForge's ModContainer (NeoForge is not available here): a loaded mod. No config file is
// read, so registered config values keep their defaults until set.
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    public ModContainer(String modId) {
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
    }
}
