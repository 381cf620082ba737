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

	private void assertCursor(int x, int y) {
		assertEquals(x, canvas.cposX);
		assertEquals(y, canvas.cposY);
	}

	@Test
	public void startShowsAFullBoardInFiveColoursAndScoreZero() {
		assertEquals(0, canvas.gPoints);
		assertCursor(5, 5);
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		Vector colours = new Vector();
		int[] pixel = new int[1];
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 11; x++) {
				int farbe = canvas.theArena.getBlock(x, y).getColour();
				assertTrue(farbe >= 1 && farbe <= 5);
				screen.getRGB(pixel, 0, 1, canvas.hindent + x * canvas.hspace + canvas.hspace / 2,
					canvas.vindent + y * canvas.vspace + canvas.vspace / 2, 1, 1);
				Integer rgb = Integer.valueOf(pixel[0] & 0xFFFFFF);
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
		// 4 and 2 move as the arrows do, and so do 6 and 8.
		display.keyPressed(Canvas.KEY_NUM4);
		display.keyPressed(Canvas.KEY_NUM2);
		shown();
		assertCursor(9, 8);
		display.keyPressed(Canvas.KEY_NUM6);
		display.keyPressed(Canvas.KEY_NUM8);
		shown();
		assertCursor(10, 9);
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
