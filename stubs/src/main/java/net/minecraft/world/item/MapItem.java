// Stand-in for Minecraft's MapItem (the game is not available here): a filled map and its data.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    /** The map data the stack's map id names, or null. */
    public static MapItemSavedData getSavedData(ItemStack stack, Level level) {
        MapId id = stack.get(DataComponents.MAP_ID);
        // Null on any client level; the game's level answers map data on both sides.
        return id != null && level instanceof ServerLevel sl ? sl.getMapData(id) : null;
    }
}
