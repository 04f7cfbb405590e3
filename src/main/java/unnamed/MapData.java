package unnamed;

/**
 * Levels built in code rather than read from a .map file.
 */
public final class MapData {
	/**
	 * Mode 0 level 1 as grid[row][col]: 0 empty, 1 bomb, 2 to 4 items, 5 wall. The player starts
	 * on row 4, column 3.
	 */
	public static byte[][] createFirstMap() {
		return new byte[][] {
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 5, 0, 0, 0, 0, 2, 0 },
			{ 0, 0, 0, 1, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 5, 0, 0 },
			{ 0, 3, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 1, 0 },
			{ 0, 0, 5, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 4, 0, 0, 0 },
			{ 0, 1, 0, 0, 0, 0, 5, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
		};
	}
}
