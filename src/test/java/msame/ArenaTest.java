/*
 * Checks that a preview removal leaves the board unchanged, that a real removal ends all moves,
 * and that undo restores the board just once.
 */
package msame;

import static org.junit.Assert.*;

import org.junit.Test;

public class ArenaTest {

	@Test
	public void removeBlockPreviewsAndUndoBringsBackAClosedColumnOnce() {
		// The only group is the rightmost column.
		int[][] farben = {{1, 2, 3}, {2, 1, 3}};
		Arena arena = new Arena(3, 2);
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 3; x++) {
				arena.getBlock(x, y).setColour(farben[y][x]);
			}
		}
		arena.update();
		String before = arena.toString();
		// With false the group of two is only counted, so the board text stays the same.
		assertEquals(2, arena.removeBlock(2, 0, false));
		assertEquals(before, arena.toString());
		assertEquals(2, arena.removeBlock(2, 1, true));
		assertNotEquals(before, arena.toString());
		// The remaining four blocks form a chequer with no pair of equal neighbours.
		assertFalse(arena.hasMoves);
		arena.undo();
		assertEquals(before, arena.toString());
		assertTrue(arena.hasMoves);
		// A second undo changes nothing, and the group can be removed again.
		arena.undo();
		assertEquals(before, arena.toString());
		assertEquals(2, arena.removeBlock(2, 0, true));
	}
}
