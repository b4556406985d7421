/*
 * Draws the 13 by 13 word board and runs the instant word check for tiles the player has placed.
 * buildBoard seeds a Random with the game id, fills one sprite batch with random blank squares,
 * then adds a sprite for each special square read from a mirrored quadrant layout, so the same
 * game id draws the same board. When tiles move, onBoardChanged checks that the player's tiles lie
 * in one contiguous line, buildTempWords and findWord collect the words they form into the shared
 * words map, and after a one second delay checkWords draws a pulsing rectangle per word and asks
 * the server to mark each one valid or invalid. Mines and flags are kept in lists so a rebuild can
 * detach and dispose them.
 */
package com.selvarix.wordcraft2;

import com.selvarix.util.WSNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Board {

  //board layout for one quadrant, mirrored onto the other three
  final String[] boardString = {
    "1040007",
    "0006000",
    "0700400",
    "3002002",
    "0600600",
    "0020030",
    "1000405",
  };
  
  //seeded with the game id so the same board is drawn for the same game
  public Random boardRng;



  /**
   * One-shot timer armed by onBoardChanged to run checkWords after a second; kept so the next
   * board change can unregister it and restart the wait.
   */
  public TimerHandler realtimeCheckTimer;

  /**
   * Null until the first buildBoard; once set, buildBoard takes it as the sign that an old board
   * is attached and must be torn down first.
   */
  private SpriteBatch staticSpriteBatch = null;
  /**
   * Special-square sprites from buildBoard, kept so a rebuild can detach and dispose them.
   */
  private ArrayList<Sprite> boardSprites = new ArrayList<Sprite>();
  /**
   * Mines and flags on the board; clearMines, clearFlags and buildBoard detach and dispose them
   * and then start fresh lists.
   */
  private ArrayList<Mine> mines = new ArrayList<Mine>();
  private ArrayList<Flag> flags = new ArrayList<Flag>();
  
  /**
   * Static and only ever incremented, so word ids keep rising across rebuilds and Board instances;
   * a server reply for an id no longer in words is skipped in checkWords.
   */
  private static int currentWordId = 0;
  
  /**
   * Words found by the latest buildTempWords, keyed by id; clearWordIndicators replaces the map,
   * so replies from an older check find nothing in it.
   */
  private Map<Integer, WordIndicator> words;

  //used for word check. gives some info about each word that is being formed
  private class WordIndicator {
    public int id;  //unique word indicator index
    public int status;  //-1 = undetermined, 0 = invlid, 1 = valid
    public String word;
    /**
     * In board order, from the first letter of word to the last, as findWord collects them.
     */
    public List<Tile> tiles;
    /**
     * Set by checkWords; stays null until the delayed check runs, which clearWordIndicators allows
     * for.
     */
    public Rectangle indicator;
    public WordIndicator() {
      status = -1;
    }
  };

  public void init(Scene scene) {
  }

  public void buildBoard(int gameId) {
  	// The board repeats for a game id only while the number and order of draws stays the same: one
  	// nextInt per cell in the first loop and one nextFloat per cell in the second, empty cells
  	// included.
  	boardRng = new Random(gameId);
  	
    //clear scene of old board
    if (staticSpriteBatch != null) {
      WordCraft.mGameScene.detachChild(staticSpriteBatch);
      staticSpriteBatch.dispose();
      for (Sprite sprite : boardSprites) {
        WordCraft.mGameScene.detachChild(sprite);
        sprite.dispose();
      }
      clearMines();
      boardSprites = new ArrayList<Sprite>();
      // Same work as clearFlags, done inline.
      for (Sprite sprite : flags) {
        WordCraft.mGameScene.detachChild(sprite);
        sprite.dispose();
      }
      flags = new ArrayList<Flag>();
      
    }
    //preDraw override allows for better image quality on these blank sprite batches
    staticSpriteBatch = new SpriteBatch(WordCraft.boardBlankTextureAtlas, 13*13, WordCraft.mThis.getVertexBufferObjectManager()) {
      @Override
      protected void preDraw(GLState pGLState, Camera pCamera) {
        super.preDraw(pGLState, pCamera);
        pGLState.enableDither();
      }
    };

    //build one big sprite batch for all the blank image board images
    //do this as one big sprite batch so that opengl keeps things simple
    for (int x = 0; x < 13; x++) {
      // Cells step by 100.0001 rather than 100; sceneXtoBoardX and sceneYtoBoardY divide by the
      // same factor, so both must change together.
      for (int y = 0; y < 13; y++) {
        //get random blank tile image
        int num = boardRng.nextInt(6);
        // nextInt(6) yields 0 to 5, so boardBlankRegions needs at least six entries.
        ITextureRegion tex = WordCraft.boardBlankRegions[num];
        //add image to sprite batch
        staticSpriteBatch.draw(tex, x * 100.0001f, y * 100.0001f, 100, 100, 1, 1, 1, 1, 1, 1);
      }
    }

    staticSpriteBatch.submit();     //submit the change
    staticSpriteBatch.setZIndex(-7);    //push it to the back
    WordCraft.mGameScene.attachChild(staticSpriteBatch);    //draw it to screen

    //define variables that will be reused in loop below
    TiledTextureRegion tiledTex;
    ITextureRegion tex;
    char square;
    // Reused across cells; only the triple-word case assigns it, so the animated branch runs with
    // the durations set for the current '1' square.
    long[] frameDurations = null;
    
    // Both counters start at 1 and advance once per matching square, so the n-th triple-word
    // square gets board-tw-n and the n-th dice square board-rand-n, counted column by column (x
    // outer, y inner).
    int trippleWordCounter = 1;
    int diceCounter = 1;
    
    for (int x = 0; x < 13; x++) {
      for (int y = 0; y < 13; y++) {
      	tex = null;
        square = GetBoardChar(x, y);

        //add a bit of randomness to each special board image animation speed
        float randAnimationDelay = boardRng.nextFloat() / 2 + .75f;
        // randAnimationDelay runs from 0.75 up to just under 1.25, so each triple-word frame lasts
        // from 190*0.75 = 142 to 190*1.25 = 237 ms after the long cast truncates; it is drawn
        // before the switch, even for empty cells.
        switch (square) {
        case '0': //do nothing i.e. empty space
          continue;
        case '1': //triple word score
          //cycle through the numbered triple word textures
          tex = WordCraft.mTextureHelper.getTiledTexture("board-tw-" + trippleWordCounter);
          frameDurations = new long[3];
          frameDurations[0] = (long) (190f * randAnimationDelay);
          frameDurations[1] = (long) (190f * randAnimationDelay);
          frameDurations[2] = (long) (190f * randAnimationDelay);
          trippleWordCounter++;
          break;
        case '2': //double word score
          tex = WordCraft.mTextureHelper.getTexture("board-dw");
          break;
        case '3': //tripple letter score
          tex = WordCraft.mTextureHelper.getTexture("board-tl");
          break;
        case '4': //double letter score
          tex = WordCraft.mTextureHelper.getTexture("board-dl");
          break;
        case '5': //red star
          tex = WordCraft.mTextureHelper.getTexture("board-center");
          break;
        case '6': //"?" image
          tex = WordCraft.mTextureHelper.getTexture("board-ql");
          break;
        case '7': //"dice" image
          tex = WordCraft.mTextureHelper.getTexture("board-rand-" + diceCounter);
          diceCounter++;
          break;
        }

        // Tiled textures become looping AnimatedSprites over frames 0 to length-1, others plain
        // sprites; both sit at z-index -4, in front of the blank batch at -7.
        if(tex.getClass() == TiledTextureRegion.class) {
          tiledTex = (TiledTextureRegion) tex;
          AnimatedSprite tile = new AnimatedSprite(x * 100.0001f, y * 100.0001f, tiledTex, WordCraft.mThis.getVertexBufferObjectManager());
	        tile.setZIndex(-4);
	        tile.animate(frameDurations, 0,frameDurations.length-1, true);
	        WordCraft.mGameScene.attachChild(tile);
	        boardSprites.add(tile);
        } else {
	        Sprite tile = new Sprite(x * 100.0001f, y * 100.0001f, tex, WordCraft.mThis.getVertexBufferObjectManager());
	        tile.setZIndex(-4);
	        WordCraft.mGameScene.attachChild(tile);
	        boardSprites.add(tile);
        }
      }
    }

    //shuffle scene items so all the new sprites sorted right.
    WordCraft.mGameScene.sortChildren();
  }

  //gets a character from the static board layout
  public char GetBoardChar(int x, int y) {
    // Indexes past the middle index 6 are mirrored with 13 - i - 1, mapping 7 to 5 and 12 to 0, so
    // the 7x7 quadrant covers all four corners and row and column 6 are shared; the centre (6,6)
    // reads '5'. x and y must lie in 0..12.
    int boardStringY = y, boardStringX = x;
    if (boardStringY > 6) boardStringY = 13 - y - 1;
    if (boardStringX > 6) boardStringX = 13 - x - 1;
    String boardString = this.boardString[boardStringY];
    return boardString.charAt(boardStringX);
  }

  /**
   * Each mine is detached from the game scene before it is disposed; buildBoard calls this on a
   * rebuild.
   */
  public void clearMines() {
    for (Sprite sprite : mines) {
      WordCraft.mGameScene.detachChild(sprite);
      sprite.dispose();
    }
    mines = new ArrayList<Mine>();
  }

  public void clearFlags() {
    for (Sprite sprite : flags) {
      WordCraft.mGameScene.detachChild(sprite);
      sprite.dispose();
    }
    flags = new ArrayList<Flag>();
  }

  /**
   * Inverse of the 100.0001 cell step used for board sprites, rectangles and flags; the result is
   * fractional, e.g. 250 gives about 2.5, and any rounding to a cell is up to the caller.
   */
  public float sceneXtoBoardX(float xPos)
  {
    return xPos / 100.0001f;
  }

  public float sceneYtoBoardY(float yPos)
  {
    return yPos / 100.0001f;
  }

  /**
   * Returns 0 when the tiles differ in x (horizontal), 1 when only y differs (vertical), and -1
   * when they share a position.
   */
  private int getTileDirection(Tile tile, Tile lastTile) {
      return (tile.xPos - lastTile.xPos != 0 ? 0 : tile.yPos - lastTile.yPos != 0 ? 1 : -1);
  }

  public String getTileString(boolean minesOnly) {
    // Each tile adds letter, x, y and id joined by '|', with '?' between tiles; e.g. A at (3,4) id
    // 10 and a blank played as B at (4,4) id 11 give "A3|4|10?B4|4|11". With minesOnly, tiles
    // whose mIsMine is false are left out.
    String str = "";
    ArrayList<Tile> tiles = WordCraft.tileManager.getMyBoardTiles(false);
    String letter;
    for (Tile tile : tiles) {
    	if(!minesOnly || tile.mIsMine) {
	      letter = tile.mLetter;
	      if (tile.mBlankLetter.length() > 0) letter = tile.mBlankLetter;
	      str += letter.toUpperCase() + tile.xPos + "|" + tile.yPos + "|" + tile.getId() + "?";
    	}
    }
    // Drops the trailing '?'; with no matching tiles the empty string is returned.
    if (str.length() < 1) str = ""; else str = str.substring(0, str.length() - 1);
    return str;
  }

  public boolean validateTiles() {

    //Haven't placed tiles
    ArrayList<Tile> tiles = WordCraft.tileManager.getMyBoardTiles(false);
    // No placed tiles fails validation, so onBoardChanged draws no indicators.
    if (tiles.size() == 0) return false;
    //Tiles aren't placed in vertical or horizontal line
    int direction = -1;
    Tile tile, lastTile = null;
    Iterator<Tile> it = tiles.iterator();
    while (it.hasNext()) {
      tile = it.next();
      if (lastTile != null) {
        if (direction == -1) {
        	direction = getTileDirection(tile, lastTile);
        }
        if (direction == 0 && tile.yPos != lastTile.yPos) return false;
        if (direction == 1 && tile.xPos != lastTile.xPos) return false;

      }
      lastTile = tile;
    }

    //Tiles aren't contiguous
    Tile startTile = null, endTile = null;
    it = tiles.iterator();
    while (it.hasNext()) {
      tile = it.next();
      if (startTile == null) {
        startTile = tile;
        endTile = tile;
      } else {
        if (direction == 0 && tile.xPos < startTile.xPos) startTile = tile;
        if (direction == 1 && tile.yPos < startTile.yPos) startTile = tile;

        if (direction == 0 && tile.xPos > endTile.xPos) endTile = tile;
        if (direction == 1 && tile.yPos > endTile.yPos) endTile = tile;
      }
    }

    int startPos, endPos;
    // direction -1 falls to the y branch; start equals end there, so the gap loop runs zero times
    // and a single tile passes.
    if (direction == 0) {
      startPos = startTile.xPos;
      endPos = endTile.xPos;
    } else {
      startPos = startTile.yPos;
      endPos = endTile.yPos;
    }
    Tile testTile;
    TileStack stack;
    // Every cell from start up to but not including end must hold a non-empty stack, so gaps may
    // be bridged by tiles already on the board. Example: placed tiles at x=3 and x=5 on row 7 pass
    // only if the stack at (4,7) is not empty; cells 3 and 4 are checked, and 5 holds a placed
    // tile.
    for (int i = startPos; i < endPos; i++) {
      testTile = null;
      stack = WordCraft.tileManager.getTileStack(direction == 0 ? i : startTile.xPos, direction == 0 ? startTile.yPos : i);
      if (!stack.isEmpty()) testTile = stack.get(stack.size() - 1);
      if (testTile == null) return false;
    }

    return true;
  }

  /**
   * Run by the one-second timer. For each word it draws a highlight over the word's bounding box
   * and appends "word|id" to a '?'-separated list, then posts the list to game/wordCheck and
   * recolours each highlight from the reply.
   */
  private void checkWords() {
    String wordCheckStr = "";
    int xStart, xEnd, yStart, yEnd;
    for (WordIndicator word : words.values()) {
      xStart = Integer.MAX_VALUE; xEnd = 0; yStart = Integer.MAX_VALUE; yEnd = 0;
      for (Tile tile : word.tiles) {
        if (tile.xPos < xStart) xStart = tile.xPos;
        if (tile.yPos < yStart) yStart = tile.yPos;
        if (tile.xPos > xEnd) xEnd = tile.xPos;
        if (tile.yPos > yEnd) yEnd = tile.yPos;
      }
      // The box is inset 2 units on each side: a word from x=3 to x=5 gives width 2*100.0001 +
      // 100.0001 - 4, about 296, starting near x=302.
      float width = (xEnd - xStart) * 100.0001f + 100.0001f - 4;
      float height = (yEnd - yStart) * 100.0001f + 100.0001f - 4;

      Rectangle rect = new Rectangle(xStart * 100.0001f + 2, yStart * 100.0001f + 2, width, height, WordCraft.mThis.getVertexBufferObjectManager());
      
      rect.setZIndex(0);
      // Pulses alpha from 0.4 to 0.1 and back, 0.6 s each way, until a reply sets a final colour.
      LoopEntityModifier entityModifier = new LoopEntityModifier(
  			new SequenceEntityModifier(
  					new AlphaModifier(0.6f, 0.4f, 0.1f),
  					new AlphaModifier(0.6f, 0.1f, 0.4f)
  			));
      rect.registerEntityModifier(entityModifier);
      rect.setColor(0.8f, 0.9f, 1.0f);
      WordCraft.mGameScene.attachChild(rect);
      // Sorting after each attach places the rectangle at z-index 0 above the board sprites at -4
      // and -7.
      WordCraft.mGameScene.sortChildren();

      word.indicator = rect;
      wordCheckStr += word.word + "|" + word.id + "?";
    }

    // No words means no request is sent.
    if (wordCheckStr.length() < 1) return;
    wordCheckStr = wordCheckStr.substring(0, wordCheckStr.length() - 1);

    //make call to server to validate words
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("words", wordCheckStr));
    new WSNet() {
      @Override
      public void onDataRecieved(JSONObject js) {
        try {
          JSONArray wordResults = js.getJSONArray("wordResults");
          for (int i = 0; i < wordResults.length(); ++i) {

            // Each element of wordResults is read as a string and parsed again as a JSON object
            // holding id and status.
            JSONObject wordResult = new JSONObject(wordResults.getString(i));
            int id = wordResult.getInt("id");
            WordIndicator word = words.get(id);
            // An id missing from words is skipped, for example when clearWordIndicators replaced
            // the map after the request went out.
            if (word == null) continue;
            int status = wordResult.getInt("status");
            word.status = status;
            // Status 0 turns the box red and 1 green, both at alpha 0.6 with the pulse stopped;
            // any other status leaves it pulsing, as does an exception for every word not yet
            // handled.
            if (status == 0) {
              word.indicator.clearEntityModifiers();
              word.indicator.setColor(1.0f, 0.0f, 0.0f, 0.6f);
            } else if (status == 1){
            	word.indicator.clearEntityModifiers();
              word.indicator.setColor(0.0f, 1.0f, 0.0f, 0.6f);
            }
          }
        } catch(Exception ex) {
          //ignore it
        }
      }
    }.request(params, "game/wordCheck", true);
  }

  public void onBoardChanged() {
    // called when the tiles on the board move; schedules an instant word check
    // for the words currently being formed.

    if (realtimeCheckTimer != null)
    	WordCraft.mGameScene.unregisterUpdateHandler(realtimeCheckTimer);

    // Cancelling the pending timer and clearing indicators first means rapid moves restart the
    // one-second wait and drop the old boxes.
    clearWordIndicators();

    // The check goes ahead only when iwc_enabled is true (default false), instantWordCheck is not
    // false (default true) and mine placement is not showing.
    if (!WordCraft.mThis.sharedPreferences.getBoolean("iwc_enabled", false)
      || !WordCraft.mThis.sharedPreferences.getBoolean("instantWordCheck", true) || WordCraft.mGameScene.isPlaceMineShowing())
      return;

    if (!validateTiles()) return;

    buildTempWords();
    if (words.size() > 0) {
	    // autoReset is false, so checkWords fires once, one second after the last change.
	    realtimeCheckTimer = new TimerHandler(1, false, new ITimerCallback() {
	        @Override
	        public void onTimePassed(TimerHandler pTimerHandler) {
	        	checkWords();
	        }
	    });
      WordCraft.mGameScene.registerUpdateHandler(realtimeCheckTimer);
    }

  }

  /**
   * words is null before the first call; afterwards each word's rectangle is detached and the map
   * is replaced rather than cleared, so a pending server reply reads the new map.
   */
  public void clearWordIndicators() {
    if (words != null)
      for (WordIndicator word : words.values())
        if (word.indicator != null)
          WordCraft.mGameScene.detachChild(word.indicator);
    words = new HashMap<Integer, WordIndicator>();
  }

  /**
   * For each placed tile, a neighbour in a probed direction means the tile sits in a word along
   * that axis, which findWord extends in full. Horizontal words are keyed by row and vertical ones
   * by column, so another tile on the same row or column does not record the word twice and at
   * most one word per row and per column is kept. The results are merged into words under fresh
   * ids.
   */
  private void buildTempWords() {

    WordIndicator wordIndicator;
    HashMap<Integer, WordIndicator> horizontalWords = new HashMap<Integer, WordIndicator>();
    HashMap<Integer, WordIndicator> verticalWords = new HashMap<Integer, WordIndicator>();

    ArrayList<Tile> tiles = WordCraft.tileManager.getMyBoardTiles(false);

    int testXoffset = 0, testYoffset = 0;
    int direction = -1; //0=horizontal, 1=vertical
    Tile testTile;
    Tile tile;
    Iterator<Tile> it = tiles.iterator();
    while (it.hasNext()) {
      tile = it.next();

      //Check each neighbouring side of the tile for a word
      for (int x = 0; x < 4; ++x) {
        direction = -1;
        if (x == 0) {
          testXoffset = 1;
          testYoffset = 0;
          direction = 0;
        } else if (x == 1) {
          testXoffset = 0;
          testYoffset = 1;
          direction = 1;
        } else if (x == 2) {
          testXoffset = -1;
          testYoffset = 0;
          direction = 0;
        } else if (x == 3) {
          testXoffset = 0;
          testYoffset = -1;
          direction = 1;
        }


        //if word at that position has already been found, just continue
        if (direction == 0 && horizontalWords.containsKey(tile.yPos))
          continue;
        if (direction == 1 && verticalWords.containsKey(tile.xPos))
          continue;

        //if tile has no neighbor, it isn't part of a word, so just continue
        testTile = WordCraft.tileManager.getTileByPosition(tile.xPos + testXoffset, tile.yPos + testYoffset, -1);
        if (testTile == null) continue;

        //find everything to the left of tile and everything to the right of tile to find the whole word
        wordIndicator = findWord(tile, direction);
        wordIndicator.id = ++currentWordId;
        if (wordIndicator != null) {
          if (direction == 0) horizontalWords.put(tile.yPos, wordIndicator);
          else verticalWords.put(tile.xPos, wordIndicator);
        }
      }
    }

    for (WordIndicator word : horizontalWords.values())
      words.put(word.id, word);
    for (WordIndicator word : verticalWords.values())
      words.put(word.id, word);
  }

  /**
   * Walks back from initialTile while cells hold tiles to find the first letter, forward to find
   * the last, then reads getUsedLetter from first to last. Example: tiles at x=2, 3 and 4 on a row
   * with initialTile at x=3: the back walk stops at empty x=1, so the word starts at 2; the
   * forward walk stops at empty x=5, so it ends at 4, giving three letters.
   */
  private WordIndicator findWord(Tile initialTile, int direction) {
    Tile word = initialTile, endWord = initialTile;

    //find starting position of word
    int pos = direction == 0 ? initialTile.xPos : initialTile.yPos;
    // pos >= 0 here and pos < 13 below keep both walks on the board.
    while(pos >= 0) {
      Tile testTile = WordCraft.tileManager.getTileByPosition(direction == 0 ? pos : word.xPos, direction == 0 ? word.yPos : pos, -1);
      if (testTile == null) break;
      word = testTile;
      pos--;
    }

    //find end of word
    endWord = initialTile;
    pos = direction == 0 ? initialTile.xPos : initialTile.yPos;
    while(pos < 13) {
      Tile testTile = WordCraft.tileManager.getTileByPosition(direction == 0 ? pos : word.xPos, direction == 0 ? word.yPos : pos, -1);
      if (testTile == null) break;
      endWord = testTile;
      pos++;
    }

    String wordStr = "";
    List<Tile> tileArray = new ArrayList<Tile>();
    for (pos = direction == 0 ? word.xPos : word.yPos; pos < (direction == 0 ? endWord.xPos : endWord.yPos) + 1; pos++) {
      Tile testTile = WordCraft.tileManager.getTileByPosition(direction == 0 ? pos : word.xPos, direction == 0 ? word.yPos : pos, -1);
      if (testTile == null) break;
      wordStr += testTile.getUsedLetter();
      tileArray.add(testTile);
    }
    WordIndicator pendingWord = null;
    if (wordStr != "") {
      pendingWord = new WordIndicator();
      pendingWord.word = wordStr;
      pendingWord.tiles = tileArray;
    }
    
    return pendingWord;

  }
  
  /**
   * Each mine and flag is held in its list as well as the scene, so clearMines and clearFlags can
   * remove it later.
   */
  public void addMine(int xPos, int yPos) {
  	Mine mine = new Mine(xPos, yPos);
  	mines.add(mine);
  	WordCraft.mGameScene.attachChild(mine);
  }
  
  public void addFlag(int xPos, int yPos) {
    Flag flag = new Flag(xPos, yPos);
    flags.add(flag);
    WordCraft.mGameScene.attachChild(flag);
  }

}
