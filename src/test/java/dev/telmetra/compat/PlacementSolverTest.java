/*
 * Checks PlacementSolver.solve on a four-block structure, given as per-block offsets with the
 * Sender first. Its other inputs are a receiver point, an alignment, a lift limit, the turns to
 * try in order and a World callback that says which cells are free. The result holds the chosen
 * turn and a position, or null when nothing fits.
 */
package dev.telmetra.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.telmetra.compat.PlacementSolver.Align;
import dev.telmetra.compat.PlacementSolver.Placement;
import dev.telmetra.compat.PlacementSolver.World;

import org.junit.jupiter.api.Test;

class PlacementSolverTest {
    // A Sender (0,0,0) on a row of three blocks running east from under it; receiver at (10, 64, 20).
    static final int[] XS = {0, 0, 1, 2}, YS = {0, -1, -1, -1}, ZS = {0, 0, 0, 0}, TURNS = {0, 3, 1, 2};

    static Placement solve(Align align, int maxLift, World w) {
        // 4 is the number of blocks to use; the last assertion passes 0 and gets no placement.
        return PlacementSolver.solve(XS, YS, ZS, 4, 10, 64, 20, align, maxLift, TURNS, w);
    }

    @Test
    void placesAboveTheReceiverInTurnOrderAndLiftsOnlyWhenAllowed() {
        World free = (x, y, z) -> true;
        // lowest blocks one above the receiver; CENTER centres the row on it, SENDER puts the Sender over it
        assertEquals(new Placement(0, 9, 66, 20), solve(Align.CENTER, 0, free));
        assertEquals(new Placement(0, 10, 66, 20), solve(Align.SENDER, 0, free));
        // the own turn blocked at its east end: the next turn in the given order (3, not 1) is taken
        assertEquals(new Placement(3, 10, 66, 19), solve(Align.CENTER, 0, (x, y, z) -> x != 11));
        // the layer above the receiver full: no fit without lift, one block higher with it
        World low = (x, y, z) -> y != 65;
        assertNull(solve(Align.CENTER, 0, low));
        // With a lift of up to 2 the blocks go on layer 66, so the Sender is at 67.
        assertEquals(new Placement(0, 9, 67, 20), solve(Align.CENTER, 2, low));
        assertNull(PlacementSolver.solve(XS, YS, ZS, 0, 10, 64, 20, Align.CENTER, 2, TURNS, free));
    }
}
