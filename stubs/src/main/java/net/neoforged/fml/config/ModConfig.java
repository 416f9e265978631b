// Stand-in for NeoForge's ModConfig (NeoForge is not available here).
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private ModConfig() {}
}
