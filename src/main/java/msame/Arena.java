package msame;

import java.util.Random;

/**
 * Grid of blocks indexed [x][y] with y = 0 at the top. Colour 0 marks an empty cell. Removed
 * groups leave gaps that fall down, and empty columns close up to the left.
 */
public class Arena {
	
	 private static final int FLAVOURS = 5;
	 private int hoehe; 
	 private int breite; 
	 /**
	  * aBreite keeps the starting width, while breite shrinks as empty columns are removed. save
	  * and undo walk the full starting width.
	  */
	 private int aBreite; 
	 private Block[][] playField; 
	 /**
	  * Colour snapshot for a single undo step. Hit flags are not stored.
	  */
	 private int[][] letzterStand;
	 public boolean undoable = false;

	 private int tempPoints = 0;
  	 public boolean hasMoves = false;
	
	/**
	 * @param Stones required to fill the arena
	 */
	public Arena (int aBreite, int hoehe) {
		 Random rnd = new Random();
		 this.aBreite = aBreite;
		 this.breite = aBreite;
		 this.hoehe = hoehe;
		 letzterStand = new int[aBreite][hoehe];
		 playField = new Block[aBreite][hoehe];
		 
		 // Fill field with blocks (random)
		 for (int lv1 = 0; lv1 < this.hoehe; lv1++) {
		 	for (int lv2 = 0; lv2 < this.breite; lv2++) {
		 		// The remainder lies in -4..4, so abs gives 0..4 and +1 gives 1..5. This keeps 0
		 		// free for empty cells.
		 		int rInt =  Math.abs (rnd.nextInt() % FLAVOURS) + 1;
		 		playField[lv2][lv1] = new Block(lv2,lv1, rInt);		 		
		 	}
		 }
		 // Also computes hasMoves for the fresh field.
		 this.update();
	 }
	 
	 public Block getBlock (int x, int y) {
	 	return playField[x][y];
	 }
	 		
	 /**
	  * True if a non-empty cell has a same-coloured direct neighbour. As a side effect it sets
	  * hasMoves but never clears it.
	  */
	 private boolean possibleMove (int x, int y) {
	 	boolean move = false;
	 	// A move is possible if a direct neighbour has the same colour
	 		 	
	 	int col = playField[x][y].getColour();
	 	
	 	if (col != 0) {
			if ((x < breite-1) && (playField[x+1][y].getColour() == col)) { 
					move = true;
			}
			if ((x > 0) && (playField[x-1][y].getColour() == col))  { 
					move = true;
			}
			if ((y < hoehe-1) && (playField[x][y+1].getColour() == col))  { 
					move = true;
			}
			if ((y > 0) && (playField[x][y-1].getColour() == col))  { 
					move = true;
			}
		}
		
		if (move) {
			hasMoves = true;
		}
	 	return move;
	 }

	/**
	 * Flood fill over the cells of colour col that are connected to (x,y), counting each one in
	 * tempPoints. In preview mode the hit flag stops revisits. When deleting, the cell's colour
	 * becomes 0, so the colour check stops revisits instead. Recursion depth can reach the number
	 * of cells in the group.
	 */
	private void recursiveDelete (int x, int y, int col, boolean delete) {
		// Wrong arguments? Return!
		if ((x < 0) || (x >= breite)) return;
		if ((y < 0) || (y >= hoehe)) return;
		// Wrong Colour? Return!
		if (playField[x][y].getColour() != col) return;
		// Already Hit? Return!
		
		if (playField[x][y].isHit()  && !delete) return;
		// Hit it!
		playField[x][y].hitIt();
		if (delete) { 
			playField[x][y].setColour(0);
			playField[x][y].unhitIt();
		}
		// Next Iteration!
		tempPoints++;
		recursiveDelete (x+1, y, col, delete);
		recursiveDelete (x, y+1, col, delete);
		recursiveDelete (x-1, y, col, delete);
		recursiveDelete (x, y-1, col, delete);
	}
		
	/**
	 * Returns the size of the group at (x,y), or 0 if it has no same-coloured neighbour. With
	 * delete false the field is only marked, and hit flags stay set until the next update or undo.
	 */
	public int removeBlock (int x, int y, boolean delete) {
		// eliminates a block
		tempPoints = 0;
		
		if (possibleMove(x,y)) {
			int col = playField[x][y].getColour();
			if (delete) {
				// The snapshot must be taken before any cell is cleared, so that undo restores the
				// field as it was before this move.
				save();
			}
			tempPoints = 0;
			recursiveDelete (x,y, col, delete);
	    	// delete is true? Update!
	    	if (delete) {
	    		update();
	    	}
        }
        
		return(tempPoints);
	}
	    
    public void save () {
    	for (int lv1 = 0; lv1 < aBreite; lv1++) {
		 	for (int lv2 = 0; lv2 < this.hoehe; lv2++) {
		 		letzterStand[lv1][lv2] =  playField[lv1][lv2].getColour();		 		
		 	}
		}
		undoable = true;
    }
	    
    /**
     * Shifts rows 0..y-1 of column x down by one and empties row 0. The cell at y is overwritten.
     */
    private void scrollDown (int x, int y) {
	    // Todo some error checks
	    for (int lv1 = y; lv1 > 0; lv1--) {
	    	playField[x][lv1].setColour( playField[x][lv1-1].getColour());
	    	playField[x][lv1].setHit( playField[x][lv1-1].getHit());
    	}
		playField[x][0].setColour(0);
		playField[x][0].unhitIt();
		
    }

    /**
     * Shifts row y one place left starting at column x, then empties the last column still in use.
     */
    private void scrollLeft (int x, int y) {
        // Todo some error checks	    
	    for (int lv1 = x; lv1 < breite-1; lv1++) {
	    	playField[lv1][y].setColour(playField[lv1+1][y].getColour());
	    	playField[lv1][y].setHit(playField[lv1+1][y].getHit());
	    }
		playField[breite-1][y].setColour(0);
		playField[breite-1][y].unhitIt();
    }
    
    public String toString() {
	    String arena = "------------------------------\n";
	
	    for (int y = 0; y < hoehe; y++) {
		    arena += "["+y+"]";
		    for (int x = 0; x < breite; x++) {
		    	arena += playField[x][y].getColour();		    	
		    }
		    arena += "\n";
        }
        arena += "------------------------------";
        return (arena);
    }
	 
    /**
     * Restores the field, its width in play and hasMoves as they were before the saved move, and
     * only once per saved move. A second call does nothing.
     */
    public void undo () {
	    if (undoable) {
	    	for (int lv1 = 0; lv1 < aBreite; lv1++) {
			 	for (int lv2 = 0; lv2 < this.hoehe; lv2++) {
        			playField[lv1][lv2].setColour( 
        				letzterStand[lv1][lv2]);
        			playField[lv1][lv2].unhitIt();
			 	}
		    }
		    // update closes again the columns that were empty before the move and recomputes
		    // hasMoves.
		    breite = aBreite;
		    update();
		    undoable = false;
	    }
	}
    
    /**
     * First removes empty columns, then lets blocks fall, then clears hit flags and recomputes
     * hasMoves.
     */
    public void update () {
	    // to update the field
	    // first looks if some column is empty
	    
	    boolean empty = true;
	    
	    // shift the columns right of an empty one to the left
	    for (int x = 0; x < breite; x++) {
	    	empty = true;
	    	for (int y = 0; y < hoehe; y++) {
		    	if (playField[x][y].isSolid() == true) empty = false;	
		    }
		    if (empty) {
		    	for (int lv1 = 0; lv1 < hoehe; lv1++) {
			    	scrollLeft(x, lv1 );
			    }
			    // The last column is now empty. Shrinking the width stops the loop from finding it
			    // again forever.
			    breite--;
			    // Recheck the same index, because a new column has just moved into it.
			    x--;
			}
		}
		
		// scroll down those with space on the top
		for (int x = 0; x < breite; x++) {
			for (int y = 0; y < hoehe; y++) {
				// Scanning from the top down, each gap pulls everything above it one row lower.
				// For example, the column top to bottom A,0,B becomes 0,A,B.
				if (playField[x][y].getColour() == 0) {
					scrollDown (x,y);
				}
				if (playField[x][y].isHit()) {
					playField[x][y].unhitIt();
				}
			}
		}
		
		// Sample if there are more moves left (x,y left top)
		hasMoves = false; 
		for (int lv1 = 0; ((lv1 < breite) && (!hasMoves)); lv1++) {
	    	for (int lv2 = hoehe-1; (lv2 >= 0) && (!hasMoves); lv2--) {
		    	if (possibleMove(lv1, lv2)) hasMoves = true;
		    }
		}
	}
}
