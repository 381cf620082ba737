package msame;

import static org.junit.Assert.*;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet in MicroEmulator and drives it as the phone does, with keys and commands.
 */
public class MSameGameTest {

	private MSameGame game;
	private MIDletAccess phone;
	private DisplayAccess display;
	private SameCanvas canvas;

	@Before
	public void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "msame.MSameGame"});
		game = (MSameGame) MIDletBridge.getCurrentMIDlet();
		phone = MIDletBridge.getMIDletAccess(game);
		display = phone.getDisplayAccess();
		canvas = game.canvas;
		assertSame(canvas, shown());
	}

	/**
	 * The emulator hands keys and screens to the MIDlet on its own thread. This waits until that
	 * thread has handled all that came before and returns the screen shown.
	 */
	private Displayable shown() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		display.getDisplay().callSerially(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return display.getCurrent();
	}

	private void press(int gameAction, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			display.keyPressed(canvas.getKeyCode(gameAction));
		}
		shown();
	}

	private void command(String label) {
		Vector commands = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				display.commandAction(c, display.getCurrent());
				return;
			}
		}
		fail("No command " + label);
	}

	/**
	 * Paints the canvas as the phone does and returns the colour at (x, y).
	 */
	private int pixelAt(int x, int y) {
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/**
	 * Colours 1 and 2 in a chequer pattern, in which no block has a group.
	 */
	private void chequer(Arena arena) {
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 11; x++) {
				arena.getBlock(x, y).setColour(1 + (x + y) % 2);
			}
		}
	}

	private void assertCursor(int x, int y) {
		assertEquals(x, canvas.cposX);
		assertEquals(y, canvas.cposY);
	}

	@Test
	public void startShowsAFullBoardInFiveColoursAndScoreZero() {
		assertEquals(0, canvas.gPoints);
		assertCursor(5, 5);
		Vector colours = new Vector();
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 11; x++) {
				int farbe = canvas.theArena.getBlock(x, y).getColour();
				assertTrue(farbe >= 1 && farbe <= 5);
				Integer rgb = Integer.valueOf(pixelAt(canvas.hindent + x * canvas.hspace + canvas.hspace / 2,
					canvas.vindent + y * canvas.vspace + canvas.vspace / 2));
				assertNotEquals(0x000000, rgb.intValue());
				assertNotEquals(0xFFFFFF, rgb.intValue());
				if (!colours.contains(rgb)) colours.addElement(rgb);
			}
		}
		assertEquals(5, colours.size());
	}

	@Test
	public void cursorMovesWithTheKeysAndStopsAtTheEdges() throws Exception {
		press(Canvas.LEFT, 6);
		press(Canvas.UP, 6);
		assertCursor(0, 0);
		press(Canvas.RIGHT, 11);
		press(Canvas.DOWN, 10);
		assertCursor(10, 9);
		// 4 and 2 move as the arrows do.
		display.keyPressed(Canvas.KEY_NUM4);
		display.keyPressed(Canvas.KEY_NUM2);
		shown();
		assertCursor(9, 8);
	}

	@Test
	public void fireRemovesAGroupAndScoresItsSizeLessTwoSquared() throws Exception {
		Arena arena = canvas.theArena;
		chequer(arena);
		// Column 5 and the bottom block of column 4: a group of 11.
		for (int y = 0; y < 10; y++) {
			arena.getBlock(5, y).setColour(3);
		}
		arena.getBlock(4, 9).setColour(3);
		arena.update();
		String board = arena.toString();
		// A lone block.
		press(Canvas.RIGHT, 1);
		press(Canvas.FIRE, 1);
		assertEquals(board, arena.toString());
		assertEquals(0, canvas.gPoints);
		press(Canvas.LEFT, 1);
		display.keyPressed(Canvas.KEY_NUM5);
		shown();
		assertEquals(81, canvas.gPoints);
		// Column 4 fell by one, and the columns right of 5 closed to the left.
		assertEquals(0, arena.getBlock(4, 0).getColour());
		for (int y = 0; y < 10; y++) {
			if (y > 0) assertEquals(1 + (4 + y - 1) % 2, arena.getBlock(4, y).getColour());
			assertEquals(1 + (6 + y) % 2, arena.getBlock(5, y).getColour());
			assertEquals(0, arena.getBlock(10, y).getColour());
		}
		// An empty cell.
		board = arena.toString();
		press(Canvas.RIGHT, 5);
		press(Canvas.FIRE, 1);
		assertEquals(board, arena.toString());
		assertEquals(81, canvas.gPoints);
	}

	@Test
	public void removingTheLastGroupEndsTheGameAndLaterKeysAreIgnored() throws Exception {
		Arena arena = canvas.theArena;
		chequer(arena);
		arena.getBlock(5, 0).setColour(3);
		arena.getBlock(6, 0).setColour(3);
		arena.update();
		press(Canvas.UP, 5);
		press(Canvas.FIRE, 1);
		assertTrue(canvas.noMoreMoves);
		// The "No more moves!" box is white.
		assertEquals(0xFFFFFF, pixelAt(canvas.width / 2 - 20, canvas.height / 2 + 8));
		press(Canvas.DOWN, 1);
		assertCursor(5, 0);
	}

	@Test
	public void helpShowsTheHelpFormAndBackTheSameBoard() throws Exception {
		String board = canvas.theArena.toString();
		command("Help");
		Displayable help = shown();
		assertTrue(help instanceof Form);
		assertEquals("SameGame Help", help.getTitle());
		command("Back");
		assertSame(canvas, shown());
		assertEquals(board, canvas.theArena.toString());
	}

	@Test
	public void exitCleansUpAndEndsTheMIDlet() throws Exception {
		command("Exit");
		// The MIDlet's thread ends with it, so this waits for the launcher instead.
		for (int i = 0; (i < 250) && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++) {
			Thread.sleep(20);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		assertNull(canvas.theArena);
	}

	@Test
	public void pauseAndStartBringBackTheSameBoardAndScore() throws Exception {
		press(Canvas.FIRE, 1);
		String board = canvas.theArena.toString();
		int score = canvas.gPoints;
		phone.pauseApp();
		// The phone shows its own screen while the MIDlet is paused.
		Form call = new Form("Call");
		display.setCurrent(call);
		assertSame(call, shown());
		phone.startApp();
		assertSame(canvas, shown());
		assertEquals(board, canvas.theArena.toString());
		assertEquals(score, canvas.gPoints);
	}
}
