package msame;

/**
 * Turns a block's colour number into the RGB value that the canvas draws.
 */
public class BlockColour {

	/**
	 * 0 is an empty cell and black like the background. 1..5 are red, green, blue, yellow and
	 * magenta.
	 */
	public static int getRGBColour(int farbe) {
		switch (farbe) {
			case 1 : return 0xFF0000;
			case 2 : return 0x00FF00;
			case 3 : return 0x0000FF;
			case 4 : return 0xFFFF00;
			case 5 : return 0xFF00FF;
			default : return 0x000000;
		}
	}
}
