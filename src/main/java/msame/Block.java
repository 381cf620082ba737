package msame;

public class Block {	

	 /**
	  * 0 means empty. The game fills cells with 1..5.
	  */
	 private int farbe; 
	 private int posX;
	 private int posY;
	 /**
	  * Set during a flood fill so that a cell is not counted twice.
	  */
	 private boolean hit;
	
	/**
	 * A block is placed inside an Arena
	 * @param X and Y position
	 */    
	public Block (int x, int y, int farbe) {
		// TODO Parameter check
		setColour(farbe);
		posX = x;
		posY = y;
	 }

	public int getColour() { return farbe; }
	public boolean getHit() { return hit; }

	public int getX() { return posX; }
	public int getY() { return posY; }
	
	public void hitIt() { hit =  true; }
	public boolean isHit() { return hit; }
	public boolean isSolid() {
		boolean solid = true;
		if (farbe == 0) {
			solid = false;
		}
		return solid;
	}
	
	public void setColour(int f) { farbe = f; }
	public void setHit(boolean hit) { this.hit = hit; }
	public void unhitIt() { hit =  false; }

}
