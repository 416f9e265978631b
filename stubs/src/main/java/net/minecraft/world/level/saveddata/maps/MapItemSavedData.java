// Stand-in for Minecraft's MapItemSavedData (the game is not available here): a map's dimension and banners.
package net.minecraft.world.level.saveddata.maps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public final ResourceKey<Level> dimension;
    private final List<MapBanner> banners = new ArrayList<>();

    public MapItemSavedData(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public Iterable<MapBanner> getBanners() {
        return banners;
    }

    /** Host call: marks a banner, as a click on a banner with the map does. */
    public void addBanner(MapBanner banner) {
        banners.add(banner);
    }
}
