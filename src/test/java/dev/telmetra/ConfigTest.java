/*
 * Pins Config.teleportCost on one rounded example, a clamp to 144 for huge inputs, and a result of
 * 1 for negative inputs.
 */
package dev.telmetra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void teleportCostRoundsOnceClampsAndIgnoresNegatives() {
        // the comment's example: (1 + 2500/1000) * (1 + 500/1000) = 5.25, charged as 6
        assertEquals(6, Config.teleportCost(500, 2500));
        assertEquals(144, Config.teleportCost(Integer.MAX_VALUE, 1e300));
        assertEquals(1, Config.teleportCost(-500, -2500));
    }
}
