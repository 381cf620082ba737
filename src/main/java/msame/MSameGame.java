/*
 * Runs the game as a MIDlet. It builds an 11 by 10 game canvas, attaches Exit and Help commands to
 * it, and switches the display between that canvas and a help form. The platform lifecycle calls
 * are passed on to the canvas: startApp shows it, pauseApp pauses it and destroyApp releases its
 * arena.
 */
package msame;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MSameGame extends MIDlet implements CommandListener {

	Display display;
	SameCanvas canvas;

	/**
	 * Grid size in columns and rows, passed to the canvas, which also uses it to size the arena.
	 */
	private static final int dX = 11;
	private static final int dY = 10;
    
	private Command exitCommand = new Command ("Exit", Command.EXIT, 99);
	
	private Command helpCommand = new Command ("Help", Command.HELP, 2 );
    

	/**
	 * Only the help form carries this command; choosing it shows the canvas again.
	 */
	private Command toggleCommand = new Command ("Back", Command.SCREEN, 1 );
	private Form helpScreen;
	
	public MSameGame() {
		display = Display.getDisplay(this);
		canvas = new SameCanvas(display, dX,dY);
		canvas.addCommand(exitCommand);
		canvas.addCommand (helpCommand);
		canvas.setCommandListener (this);
	}
		
	/**
	 * One listener serves both the canvas and the help form, so each command is recognised by
	 * identity against the fields above.
	 */
	public void commandAction (Command c, Displayable d) {
		if (c == toggleCommand) { 
				display.setCurrent(canvas);
		}
		else if (c == helpCommand) {
			canvas.pause();
			showHelp();
		} 
		else if (c == exitCommand) {
			try {
				// The canvas releases its arena before the platform is told that the MIDlet has
				// ended.
				this.destroyApp (false);
				this.notifyDestroyed();
			} catch (MIDletStateChangeException mce) {}
		}
	}		
		
	public void destroyApp (boolean unconditional) throws MIDletStateChangeException {
		canvas.destroy();
	}
    
	public void pauseApp() {
		canvas.pause();
	}
    
	/**
	 * The form is built on the first call and reused after that; the command and listener are
	 * attached again on each call.
	 */
	void showHelp() {
		if (helpScreen == null) {
			helpScreen = new Form ("SameGame Help");
			helpScreen.append("Version 0.9\n"+
				"Remove connected blocks of the same color by");
			helpScreen.append (" moving the cursor on one of the blocks. Points ");
			helpScreen.append ("are calculated (n-2)^2 with 'n' as the number of removed ");
			helpScreen.append ("blocks.\n\n");
			helpScreen.append ("(c) 2002 by the Blockworks.\n");		
		} 
		helpScreen.addCommand(toggleCommand);
		helpScreen.setCommandListener(this);
		display.setCurrent (helpScreen);
	}
    
	public void startApp() throws MIDletStateChangeException {
		canvas.start();
	}
}
