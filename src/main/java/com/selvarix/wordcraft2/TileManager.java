/*
 * Tracks tiles in three places: a map by id, a 13x13 grid of stacks for the board, and two
 * seven-slot racks, one for letter tiles and one for mine tiles. Tiles move between the board
 * scene and the HUD through paired calls: moveBoardToHover or moveRackToHover first, then
 * moveHoverToBoard or moveHoverToRack. Each move updates the touch registration, the owning
 * container and the tile's flags together. Calls that go through getMyRackTiles act on the mine
 * rack or the letter rack depending on whether the place-mine view is showing. Board changes are
 * reported to the game's board so its letters are recalculated.
 */
package com.selvarix.wordcraft2;

import com.selvarix.util.Point2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class TileManager {
	
	/**
	 * Every tile created here, keyed by id; entries are dropped through removeTile or
	 * clearAllTiles.
	 */
	private final Map<Integer,Tile> mTiles = new HashMap<Integer, Tile>();
	/**
	 * Seven letter-rack slots; null marks an empty slot, and slot order is display order.
	 */
	private final Tile[] myRackTiles = new Tile[7];
	private final Tile[] myRackMineTiles = new Tile[7];
	/**
	 * One stack per square, with index 0 at the bottom; a tile's index in its stack is its height.
	 */
	private final TileStack[][] mBoardTiles = new TileStack[13][13];
	/**
	 * Mine ids are taken by pre-increment, so the first mine gets -99999.
	 */
	private int nextMineId = -100000;
	private static float MYTILE_UI_START;
	public int minesToShow;
	public int myMinesPlaceAlready = 0;

	public TileManager() {
		for (int x=0; x< 13; x++) {
			for (int y=0; y< 13; y++) {
				mBoardTiles[x][y] = new TileStack();
			}
		}
		
		// The y coordinate of the rack row, which works out to the camera height minus 164.5.
		MYTILE_UI_START = WordCraft.CAMERA_HEIGHT - 150 - 17.5f + 3f;
	}

	/**
	 * A height of -1 means on top of the current stack. The tile is drawn 6 units higher per
	 * level: xPos 3, yPos 4, height 2 gives (300.0003, 388.0004). Only moveable tiles get a touch
	 * area on the scene.
	 */
	public Tile addBoardTile(int xPos, int yPos, String letter, String blankLetter, int height, int tileId, boolean moveable, boolean isSpecial, boolean isCracked) {
		
		if (height == -1)
			height  = mBoardTiles[xPos][yPos].size();
		
		Tile tile = new Tile(getBoardXOffset(xPos), getBoardYOffset(yPos) - (height*6), WordCraft.mThis.getVertexBufferObjectManager(), letter, isSpecial, false, isCracked);
		tile.height = height;
		tile.xPos = xPos;
		tile.yPos = yPos;
		tile.setId(tileId);
		// Z index height+1, together with sortChildren below, keeps upper tiles drawn over lower
		// ones.
		tile.setZIndex(height +1);
		tile.mIsOnBoard = true;
		tile.mIsMoveable = moveable;
		tile.setColor(1f, 1f, 1f, 1f);
		tile.mBlankLetter = blankLetter;
		
		if (!blankLetter.equals("")) {
			tile.setAnimationIndex();
		}
		
		WordCraft.mGameScene.attachChild(tile);
		if (moveable)
			WordCraft.mGameScene.registerTouchArea(tile);
		WordCraft.mGameScene.sortChildren();
		
		mTiles.put(tileId, tile);
		
		
		// A requested height above the stack top is still drawn at that height but stored at the
		// end of the stack, so the list never gets gaps.
		if (height > mBoardTiles[xPos][yPos].size()) height = mBoardTiles[xPos][yPos].size() ; 
		mBoardTiles[xPos][yPos].add(height, tile);
		
		WordCraft.mThis.onTileChange();
		WordCraft.mGame.mBoard.onBoardChanged();
		return tile;
	}

	/**
	 * Squares are 100.0001 units apart on both axes.
	 */
	private float getBoardXOffset(int xPos) {
		
		return xPos * (100.0001f);
	}

	private float getBoardYOffset(int yPos) {
		return yPos * (100.0001f);
	}

	/**
	 * Takes a slot from getRackPosition on the letter rack, never the mine rack, then lays out the
	 * whole rack again.
	 */
	public Tile addRackTile(int position, String letter, int tileId, boolean isSpecial) {
		
		position = getRackPosition(position, myRackTiles);
		
		Tile tile = new Tile(0f, MYTILE_UI_START, WordCraft.mThis.getVertexBufferObjectManager(), letter, isSpecial, false, false);
		tile.setId(tileId);
		tile.mIsOnBoard = false;
		tile.mIsMoveable = true;
		tile.setScale(.65f);
		
		WordCraft.mGameHud.registerTouchArea(tile);
		WordCraft.mGameHud.attachChild(tile);
		
		myRackTiles[position] = tile;
		
		mTiles.put(tileId, tile);

		calculateTilePositions(myRackTiles);
		
		WordCraft.mThis.onTileChange();
		
		return tile;
	}
	
	// finds a free rack slot (or makes a gap at the requested one); -1 if the rack is full
	private int getRackPosition(int position, Tile[] tiles) {
		
		// A position of -1 asks for the first empty slot; if no slot is empty it stays -1.
		if (position == -1) {
			for (int x=0; x< tiles.length; x++) {
				if (tiles[x] == null) {
					position = x;
					break;
				}
			}
		}
		// Requests past the last slot are clamped to slot 6.
		if (position > 6) position = 6;
		
		if (position == -1)
			position = -1;
		else if (tiles[position] != null) {
			// An occupied slot is freed by shifting its neighbours; only when no slot is empty on
			// either side does this give -1.
			if (!makeGap(position, tiles))
				position = -1;
		}
		
		return position;
	}


	/**
	 * Each slot is 67 units wide, so slot 0 sits at x=-15.5 and slot 6 at x=386.5; empty slots
	 * keep their space.
	 */
	private void calculateTilePositions(Tile[] tiles) {
		for (int x=0; x<tiles.length; x++) {
			if (tiles[x] != null) {
				float pX = 2 + (x * 67 - 17.5f);
				tiles[x].setPosition(pX, MYTILE_UI_START);
			}
		}
	}
	
	/**
	 * First looks right of position for an empty slot and shifts that run one step right into it;
	 * failing that, looks left and shifts one step left. Example: [A,B,C,null,...] with position 1
	 * moves C to slot 3 and B to slot 2. The slot at position still refers to its old tile until
	 * the caller overwrites it.
	 */
	private boolean makeGap(int position, Tile[] tiles) {
		
		for (int x=position+1;x<tiles.length; x++) {
			if (tiles[x] == null) {
				for (int y=x;y>position;y-- ) {
					tiles[y] = tiles[y-1];
				}
				return true;
			}
		}
			
		for (int x=position-1;x>-1; x--) {
			if (tiles[x] == null) {
				for (int y=x;y<position;y++ ) {
					tiles[y] = tiles[y+1];
				}
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Moves each tile from slot 1 onward into the first empty slot before it. It acts on whichever
	 * rack getMyRackTiles returns.
	 */
	private void packTiles() {
		for (int x=1; x<getMyRackTiles().length; x++) {
			if (getMyRackTiles()[x] != null) {
				for (int y=0; y<x; y++) {
					if (getMyRackTiles()[y] == null) {
						getMyRackTiles()[y] = getMyRackTiles()[x];
						getMyRackTiles()[x] = null;
						break;
					}
				}
			}
		}
		calculateTilePositions(getMyRackTiles());
	}
	

	/**
	 * Loops over a fresh list from getMyBoardTiles, so moving tiles off the board does not change
	 * the list being walked. Then packs whichever rack getMyRackTiles returns.
	 */
	public void recallTiles(boolean minesOnly ) {
		
		ArrayList<Tile> boardTiles = getMyBoardTiles(false);
		for (Tile tile : boardTiles) {
			if (!minesOnly || tile.mIsMine)
				moveTileToRack(tile, -1);
		}
		packTiles();
	}

	/**
	 * Detaches the tile from the scene and its stack and puts it on the HUD before a slot is
	 * known. With no slot left, the game is marked not loaded and the dashboard scene is shown;
	 * the tile then stays on the HUD but in no rack slot or board stack.
	 */
	private void moveTileToRack(Tile tile, int position) {
		
		WordCraft.mGameScene.unregisterTouchArea(tile);
		WordCraft.mGameScene.detachChild(tile);
		mBoardTiles[tile.xPos][tile.yPos].remove(tile);

		WordCraft.mGameHud.registerTouchArea(tile);
		WordCraft.mGameHud.attachChild(tile);

		position = getRackPosition(position, getMyRackTiles());
		
		if (position == -1) {
			WordCraft.mGame.isLoaded = false;
			WordCraft.mThis.setScene(WordCraft.dashScene);
		}
		else {
			getMyRackTiles()[position] = tile;
			tile.mIsOnBoard = false;
			tile.setScale(.65f);
			tile.setColor(1f, 1f, 1f, 1f);
			
			// Blank tiles lose their chosen letter when they return to the rack.
			if (tile.isBlank()) {
				tile.mBlankLetter = "";
				tile.setAnimationIndex();
			}
			
			calculateTilePositions(getMyRackTiles());
			WordCraft.mGame.mBoard.onBoardChanged();
			WordCraft.mThis.onTileChange();
		}
	}
	
	public Tile getTileById(int id) {
		return mTiles.get(id);
	}

	/**
	 * Squares outside 0..12 give null. A height of -1 asks for the top tile, and a height past the
	 * stack top gives null.
	 */
	public Tile getTileByPosition(int xPos, int yPos, int height) {
		
		Tile tile = null;
		if (xPos >=0 && xPos < 13 && yPos >=0 && yPos < 13) {
			
			if (height == -1)
				tile  = mBoardTiles[xPos][yPos].last();
			else {
				if (height < mBoardTiles[xPos][yPos].size()) 
					tile = mBoardTiles[xPos][yPos].get(height);
			}
		}
		return tile;
	}
	
	/**
	 * There is no bounds check, and the returned stack is the live one, so changes to it change
	 * the board.
	 */
	public TileStack getTileStack(int xPos, int yPos) {
		
		return mBoardTiles[xPos][yPos];
	}

	
	/**
	 * Board tiles leave their stack and the scene; rack tiles leave the HUD and their rack slot.
	 * In both cases the id entry is removed and the tile is disposed last.
	 */
	public void removeTile(Tile tile) {

		if (tile.mIsOnBoard) {
			mBoardTiles[tile.xPos][tile.yPos].remove(tile);
			WordCraft.mGameScene.unregisterTouchArea(tile);
			WordCraft.mGameScene.detachChild(tile);
		}
		else {
			WordCraft.mGameHud.unregisterTouchArea(tile);
			WordCraft.mGameHud.detachChild(tile);
			
			removeTileFromRack(tile);
		}
		
		mTiles.remove(tile.getId());
		
		// If this is the grabbed tile, turning the HUD's action-down binding off and on drops its
		// current touch bindings before grabbedTile is cleared.
		if (WordCraft.grabbedTile == tile) {
			WordCraft.mGameHud.setTouchAreaBindingOnActionDownEnabled(false);
			WordCraft.mGameHud.setTouchAreaBindingOnActionDownEnabled(true);
			WordCraft.grabbedTile = null;

		}
		
		tile.dispose();
		
	}

	/**
	 * Disposes each board tile and each tile in both racks, checking isDisposed first, then
	 * empties the id map and reports the change.
	 */
	public void clearAllTiles() {
		
		for (int x=0; x<13; x++) {
			for (int y=0; y<13;y++) {
				if (mBoardTiles[x][y].size() > 0) {
					for (Tile tile : mBoardTiles[x][y]) {
						WordCraft.mGameScene.detachChild(tile);
						WordCraft.mGameScene.unregisterTouchArea(tile);
						if (!tile.isDisposed())
							tile.dispose();
					}
					mBoardTiles[x][y].clear();
				}
			}
		}
		
		Tile tile;
		for (int x=0;x< myRackTiles.length; x++) {
			if (myRackTiles[x] != null) {
				tile = myRackTiles[x];
				
				WordCraft.mGameHud.detachChild(tile);
				WordCraft.mGameHud.unregisterTouchArea(tile);

				myRackTiles[x] = null;
				if (!tile.isDisposed())
					tile.dispose();

			}
		}
		
		for (int x=0;x< myRackMineTiles.length; x++) {
			if (myRackMineTiles[x] != null) {
				tile = myRackMineTiles[x];
				
				WordCraft.mGameHud.detachChild(tile);
				WordCraft.mGameHud.unregisterTouchArea(tile);

				myRackMineTiles[x] = null;
				if (!tile.isDisposed())
					tile.dispose();

			}
		}
		
		mTiles.clear();
		
		WordCraft.mThis.onTileChange();
	}

	/**
	 * Swaps each slot, empty ones included, with a random slot; packTiles then closes the gaps so
	 * the tiles fill the leftmost slots.
	 */
	public void shuffleRack() {
		
		Random rnd = new Random();
		for (int x=0; x<getMyRackTiles().length; x++) {
			int randomPosition = rnd.nextInt(getMyRackTiles().length);
			
			Tile temp = getMyRackTiles()[x];
			getMyRackTiles()[x] = getMyRackTiles()[randomPosition];
			getMyRackTiles()[randomPosition] = temp;
		}

		packTiles();
	}

	/**
	 * Tries the squares at y-1, y+1, x-1 and x+1, then the four diagonals. A mine needs an empty
	 * square whose board char is '0'; other tiles accept an empty square or one topped by a
	 * non-moveable tile.
	 */
	public Point2D getFreeTileNearPos(int xPos, int yPos, Tile tile) {
		

		for (int x=0;x<8; x++) {
			int testX, testY;
			int testXoffset = 0, testYoffset = 0;
			
			switch (x) {
			case 0:
				testYoffset = -1;
				break;
			case 1:
				testYoffset = 1;
				break;
			case 2:
				testXoffset = -1;
				break;
			case 3:
				testXoffset = 1;
				break;
			case 4:
				testYoffset = -1;
				testXoffset = -1;
				break;
			case 5:
				testYoffset = -1;
				testXoffset = 1;
				break;
			case 6:
				testYoffset = 1;
				testXoffset = 1;
				break;
			case 7:
				testYoffset = 1;
				testXoffset = -1;
				break;
			}
			
			testX = xPos + testXoffset;
			testY = yPos + testYoffset;
			
			// Neighbours off the 13x13 grid are skipped.
			if ((testX >=0 && testX <=12) && (testY >=0 && testY <=12) ) {
				Tile testTile = mBoardTiles[testX][testY].last();
				// are we a mine?
				if (tile.mIsMine) {
					// only on an empty square that has no multiplier
					if (testTile == null && WordCraft.mGame.mBoard.GetBoardChar(testX, testY) == '0')
						return new Point2D(testX, testY);
				}
				else {
					if (testTile == null || !testTile.mIsMoveable)
						return new Point2D(testX, testY);
				}
			}
		}

		// The fallback scans the whole board, x outer then y, and takes the first empty square;
		// mines also need a '0' char. Unlike the neighbour test, it never picks a square topped by
		// a permanent tile. Returns null when nothing fits.
		for (int x=0;x<13;x++) {
			for (int y=0;y<13;y++) {
				if (mBoardTiles[x][y].last()==null && (!tile.mIsMine || WordCraft.mGame.mBoard.GetBoardChar(x, y) == '0'))
					return new Point2D(x,y);
			}
		}
		return null;
	}
	
	/**
	 * Returns moveable tiles currently on the board, skipping non-mines when minesOnly is set. The
	 * order follows HashMap iteration and is not defined.
	 */
	public ArrayList<Tile> getMyBoardTiles(boolean minesOnly) {
		ArrayList<Tile> ret = new ArrayList<Tile>();
		for (Map.Entry<Integer, Tile> entry : mTiles.entrySet() )  {
				Tile tile = entry.getValue();
				
				if (minesOnly && !tile.mIsMine)
					continue;
				
				if (tile.mIsMoveable && tile.mIsOnBoard)
					ret.add(tile);
		}
		return ret;
	}
	
	/**
	 * Returns every moveable tile wherever it is: board, rack or hover.
	 */
	public ArrayList<Tile> getMyGlobalTiles() {
		ArrayList<Tile> ret = new ArrayList<Tile>();
		for (Map.Entry<Integer, Tile> entry : mTiles.entrySet() )  {
				Tile tile = entry.getValue();
				
				if (tile.mIsMoveable)
					ret.add(tile);
		}
		return ret;
	}

	/**
	 * Most rack operations go through this method, so the same call acts on a different rack
	 * depending on that view.
	 */
	public Tile[] getMyRackTiles() {
		
		if (WordCraft.mGameScene.isPlaceMineShowing()) 
			return myRackMineTiles;
		else
			return myRackTiles;
			
	}
	
	/**
	 * Takes the tile out of its stack and clears mIsOnBoard but puts it in no rack slot, and its
	 * xPos and yPos keep the old square. A later moveHoverToBoard or moveHoverToRack gives it a
	 * place again.
	 */
	public void moveBoardToHover(Tile tile) {
		
		// move from the scene's touch bindings to the hud's
		WordCraft.mGameScene.detachChild(tile);
		WordCraft.mGameScene.unregisterTouchArea(tile);
	
		WordCraft.mGameHud.attachChild(tile);
		WordCraft.mGameHud.registerTouchArea(tile);
		
		
		mBoardTiles[tile.xPos][tile.yPos].remove(tile);
		tile.mIsOnBoard = false;
		
		WordCraft.mGame.mBoard.onBoardChanged();
	}

	/**
	 * Chooses the rack by mIsMine and clears the first slot holding this exact tile; a tile in no
	 * slot leaves the rack unchanged.
	 */
	public void removeTileFromRack(Tile tile) {
		
		Tile[] tiles;
		if (tile.mIsMine)
			tiles = myRackMineTiles;
		else
			tiles = myRackTiles;
		
		for (int x=0; x< tiles.length;x++) {
			if (tiles[x] == tile) {
				tiles[x] = null;
				break;
			}
		}
	}

	/**
	 * The rack is picked by the current view, not by mIsMine. With no slot to take, the tile is
	 * removed and disposed instead.
	 */
	public void moveHoverToRack(Tile tile, int position) {
		
		position = getRackPosition(position, getMyRackTiles());
		

		if (position == -1) {
			this.removeTile(tile);
		}
		else {
			getMyRackTiles()[position] = tile;
			tile.mIsOnBoard = false;
			tile.setScale(.65f);
			tile.setAlpha(1f);
			tile.setColor(1f, 1f, 1f, 1f);
			
			if (tile.isBlank()) {
				tile.mBlankLetter = "";
				tile.setAnimationIndex();
			}
			
			calculateTilePositions(getMyRackTiles());
	
			WordCraft.mThis.onTileChange();
			
		}
	}

	/**
	 * Only frees the rack slot; the tile stays attached to the HUD with its touch area.
	 */
	public void moveRackToHover(Tile tile) {
		removeTileFromRack(tile);
	}

	/**
	 * Puts the tile on top of the square's stack at height size(), tinted light green, and moves
	 * its touch area from the HUD to the scene.
	 */
	public void moveHoverToBoard(Tile tile, int xPos, int yPos) {
		
		int height  = mBoardTiles[xPos][yPos].size();
		
		tile.xPos = xPos;
		tile.yPos = yPos;
		tile.setZIndex(height +1);
		tile.mIsOnBoard = true;
		tile.mIsMoveable = true;
		
		tile.setColor(0.75f, 1f, 0.75f, 1f);
		tile.detachSelf();
		
		WordCraft.mGameHud.unregisterTouchArea(tile);
		
		WordCraft.mGameScene.attachChild(tile);
		WordCraft.mGameScene.registerTouchArea(tile);
		
		tile.setPosition(getBoardXOffset(xPos), getBoardYOffset(yPos) - (height*6));
		
		WordCraft.mGameScene.sortChildren();
		
		if (height > mBoardTiles[xPos][yPos].size()) height = mBoardTiles[xPos][yPos].size() ; 
		mBoardTiles[xPos][yPos].add(height, tile);
		
		//recalculate board letters unless the tile is a blank
		if (!tile.isBlank()) {
			WordCraft.mGame.mBoard.onBoardChanged();
		}

		WordCraft.mThis.onTileChange();
		WordCraft.mGameScene.hideFirstTurnHint();

	}

	/**
	 * Flags every moveable tile; deletePending later removes only those still flagged, so any tile
	 * whose flag is cleared in between is kept.
	 */
	public void markPendingDelete() {
		for (Tile tile : getMyGlobalTiles()) {
			tile.pendingDelete = true;
		}
	}

	public void deletePending() {
		
		// getMyGlobalTiles returns a new list, so removeTile can drop entries from mTiles during
		// this loop.
		for (Tile tile : getMyGlobalTiles()) {
			if (tile.pendingDelete) {
				removeTile(tile);
			}
		}
		
	}

	/**
	 * A letter tile may go on an empty square or on a stack of at most 4 tiles whose top is not
	 * moveable; a stack of 5 rejects it. A mine needs an empty square with board char '0'.
	 */
	public boolean canBePlayedOn(int xPos, int yPos, Tile tile) {
		
		TileStack stack = getTileStack(xPos,yPos);
		Tile topTile = stack.last();
		
		return (!tile.mIsMine || topTile == null)                  // if mine only place on empty
			&& (!tile.mIsMine || WordCraft.mGame.mBoard.GetBoardChar(xPos, yPos) == '0') //if mine not on a multiplier
			&& (topTile == null|| !topTile.mIsMoveable)  // if permanent tile only place on free
			&& stack.size() <= 4;
	}

	/**
	 * Each tile gets its slot index, with empty slots still counted.
	 */
	public void animateRack(boolean mineTiles) {
		
		Tile[] tiles;
		if (!mineTiles)
			tiles = myRackTiles;
		else
			tiles = myRackMineTiles;

		for (int x=0; x< tiles.length; x++) {
			
			if (tiles[x] != null) {
				Tile tile = tiles[x];
				tile.animateIn(x);
			}
		}
	}

	/**
	 * Cancels any animation and scales each tile to 0, so the tiles vanish while staying attached.
	 */
	public void hideTiles(boolean mineTiles) {
	
		Tile[] tiles;
		if (!mineTiles)
			tiles = myRackTiles;
		else
			tiles = myRackMineTiles;

		for (int x=0; x < tiles.length; x++) {
			if (tiles[x] != null) {
				Tile tile = tiles[x];
				tile.cancelAnimation();
				tile.setScale(0);
			}
		}
	}
	
	/**
	 * minesToShow is min(7 - placed, WordCraft.mineCount) minus the mines already on the board.
	 * Example: 2 placed, mineCount 3 and 1 on board give min(5, 3) - 1 = 2, so slots 0-1 are
	 * filled and slots 2-6 emptied.
	 */
	public void setRackMines(int minesPlacedAlready) {

		myMinesPlaceAlready = minesPlacedAlready;
		int myMinesRemaining = WordCraft.mineCount;
		
		minesToShow = 7 - minesPlacedAlready;
		if (minesToShow > myMinesRemaining)
			minesToShow = myMinesRemaining;
		
		int minesOnBoard = getMyBoardTiles(true).size();
		minesToShow -= minesOnBoard;
		
		Random r = new Random();
		String alphabet = "abcdefghijklmnopqrstuvwxyz"; 

		// add any missing mines
		for (int x=0; x< minesToShow; x++) {
			
			// Filled slots are kept; only empty ones get a new mine with a random lowercase
			// letter. It is shown at rack scale only while the mine view is up, and otherwise
			// scaled to 0.
			if (myRackMineTiles[x] == null) {
				String letter = Character.toString(alphabet.charAt(r.nextInt(alphabet.length()))); 
				Tile tile = new Tile(0f, MYTILE_UI_START, WordCraft.mThis.getVertexBufferObjectManager(), letter, false, true, false);
	
				tile.setId(++nextMineId);
				tile.mIsOnBoard = false;
				tile.mIsMoveable = true;
				
				if (WordCraft.mGameScene.isPlaceMineShowing())
					tile.setScale(.65f);
				else 
					tile.setScale(0f);
				
				WordCraft.mGameHud.registerTouchArea(tile);
				WordCraft.mGameHud.attachChild(tile);
				
				myRackMineTiles[x] = tile;
				
				mTiles.put(tile.getId(), tile);
			}
		}		
		// remove any tile above
		for (int x=minesToShow; x<7;x++ ) {
			if (myRackMineTiles[x] != null) {
				removeTile(myRackMineTiles[x]);
				myRackMineTiles[x] = null;
			}
		}
			
		calculateTilePositions(myRackMineTiles);
	}

	/**
	 * Removes each mine currently on the board through removeTile, which disposes it.
	 */
	public void removeBoardMineTiles() {
		
		for (Tile tile : getMyBoardTiles(true)) {
			removeTile(tile);
		}
	}

}
