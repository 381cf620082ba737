/*
 * Draws the arena as a grid of square cells and moves a cursor over it with the keys. On fire it
 * removes the group under the cursor, adds to the running score and watches the arena's hasMoves
 * flag. The cell size and offsets are computed once, in the constructor, from the screen size. The
 * arena is the only owner of block state; paint reads it again on every repaint.
 */
package msame;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class SameCanvas extends Canvas {
	
	Display display;
	private static final int FLAVOURS = 5;
	
	int xSize;
	int ySize;
	int width;
	int height;
	int hspace;
	int vspace;
	int slength;
	int hindent;
	int vindent;
	int cposX;
	int cposY;
	int points = 0;
	int gPoints = 0;

	Arena theArena;
	boolean noMoreMoves = false;
	Random rnd = new Random();
		
	public SameCanvas (Display dsp, int x, int y) {
		display = dsp;
		width = this.getWidth();
		height = this.getHeight();
		if ((x != 0) || (y != 0) ) {
			xSize = x;
			ySize = y;
		}		
		// Cells are kept square by using the smaller spacing for both axes. On a 128 by 160 screen
		// with 11 by 10 cells, hspace is 126/11 = 11 and vspace is 158/10 = 15, so both become 11.
		hspace = (width-2) / x;
		vspace = (height-2)/  y;
		if (hspace < vspace) { 
			vspace = hspace; 
		} else {
			hspace = vspace;
		}
					
		// With the numbers above, hindent = (128 - 121)/2 = 3 centres the grid, and vindent = 160
		// - 110 - 1 = 49 pins it to the bottom, which leaves room above it for the score.
		hindent = (width - hspace * xSize)/2;

		vindent = height - vspace*ySize  - 1;

		theArena = new Arena(x,y);
		// The cursor starts in the middle cell, at (5, 5) for 11 by 10.
		cposX = xSize / 2;
		cposY = ySize / 2;

	}
	void destroy() {
		theArena = null;
	}
	boolean isPaused() { return false; }
	
	public void keyPressed (int keyCode) {
		int action = this.getGameAction (keyCode);
		// Some phones, and the emulator, give 2, 4, 6, 8 and 5 no game action.
		switch (keyCode) {
			case Canvas.KEY_NUM2 : action = Canvas.UP; break;
			case Canvas.KEY_NUM4 : action = Canvas.LEFT; break;
			case Canvas.KEY_NUM6 : action = Canvas.RIGHT; break;
			case Canvas.KEY_NUM8 : action = Canvas.DOWN; break;
			case Canvas.KEY_NUM5 : action = Canvas.FIRE; break;
		}

		if (!noMoreMoves) {
			switch (action) {
				case Canvas.DOWN  : if (cposY < (ySize-1))  cposY++; break;
				case Canvas.UP    : if (cposY > 0) cposY--; break;
				case Canvas.LEFT  : if (cposX > 0) cposX--; break; 
				case Canvas.RIGHT : if (cposX < (xSize-1)) cposX++; break;
				case Canvas.FIRE  : 
					// A group of n blocks scores (n-2)^2. A click on a cell with no group scores 0 and
					// changes nothing.
					points = theArena.removeBlock(cposX, cposY, true);
					if (points > 0) gPoints += (points-2) * (points-2);
					// The arena recomputes hasMoves after each removal. Once it is false this flag
					// stays set, and every key after that is ignored without a repaint.
					if (!theArena.hasMoves) noMoreMoves = true;
					break;
			}
			this.repaint();
		}
	}
	protected void paint(Graphics g) {		
		// Draw the background
		g.setColor (0x000000);
		g.fillRect(0,0, width-1,height-1);

		g.setColor (0x000000);
		g.drawRect(hindent,vindent,width-1-hindent,height-1-vindent);

		// Draw the blocks				
		for (int y = 0; y < ySize; y++ ) {
			for (int x = 0; x < xSize; x++) {				
				Block dBlock = theArena.getBlock(x,y);
				g.setColor(BlockColour.getRGBColour(dBlock.getColour())); 
				g.fillRect (hindent+x*hspace, vindent+y*vspace, hspace, vspace);
			}
		}

		// Draw the cursor
		g.setColor(0x000000);
		// Over an emptied cell the cursor outline is white instead of black.
		if (theArena.getBlock (cposX, cposY).getColour() == 0) {
			g.setColor (0xFFFFFF);			
		} 
		g.drawRect(hindent+hspace*cposX, vindent+vspace*cposY, hspace-1, vspace-1);		
		
		// Print the score and the message
		g.setColor(0xffffff);
		g.drawString ("Score: "+Integer.toString(gPoints), 1,0,0); 
		if (noMoreMoves) { 
	    	g.setColor(0xFFFFFF);
			// A 42 by 20 box, centred on the screen, holds the two-line message.
			g.fillRect (width/2-21, height/2-10, 42, 20);
			g.setColor (0x000000);
			g.drawRect (width/2-21, height/2-10, 42, 20);
			g.drawString("No more", width/2 - 19, height/2 -12, 0 );
			g.drawString("moves!", width/2 - 16, height/2 -3, 0 );
		}				
	}
	void pause() { }
	void start() { 
		display.setCurrent(this);
		this.repaint();
	}
}
