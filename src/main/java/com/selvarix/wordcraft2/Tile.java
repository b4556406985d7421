/*
 * A draggable letter tile sprite for a word board game. Its texture set comes from the letter and
 * the special, mine and cracked flags, and its frame comes from the letter's index in the shared
 * tile array. A press lifts a movable tile into a hover layer, and moves follow the finger while
 * it is grabbed. On release, onDropped either returns the tile to a rack slot or snaps it to a
 * board cell clamped to 0..12 on each axis, posting the move to the update thread. The grabbed
 * tile, scene, camera and tile manager are all shared statics on WordCraft.
 */
package com.selvarix.wordcraft2;

import com.selvarix.util.Point2D;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Tile extends AnimatedSprite
{
	private SequenceEntityModifier animationEntityModifier;
	
	public int xPos, yPos;

	private int id;

	/**
	 * An empty mBlankLetter means a blank tile has no chosen letter yet; setAnimationIndex and
	 * getUsedLetter both read it.
	 */
	public String mBlankLetter = "", mLetter;

	public int height;

	public boolean mIsOnBoard = true;

	public boolean mGrabbed = false;

	public boolean mIsMoveable = false;

	public boolean mIsMine = false;

	public boolean pendingDelete = false;

	public Tile(float pX, float pY, VertexBufferObjectManager vbom, String letter, boolean isSpecial, boolean isMine, boolean isCracked)
	{
		// The texture lookup is static because it must run inside the super call, before any field
		// is set.
		super(pX, pY, getTileTexture(letter, isSpecial, isMine, isCracked), vbom);
		mLetter = letter;
		mIsMine = isMine;
		setAnimationIndex();

		if(isSpecial)
		{
			// Special tiles pulse alpha between 1 and 0.8 over 2.4 seconds, looping forever.
			LoopEntityModifier entityModifier = new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1.2f, 1f, 0.8f),
				new AlphaModifier(1.2f, 0.8f, 1f)));

			registerEntityModifier(entityModifier);
		}
	}

	private static TiledTextureRegion getTileTexture(String letter, boolean isSpecial, boolean isMine, boolean isCracked)
	{
		// The blank check comes first, so a blank tile uses the blank texture even when it is also
		// cracked or special.
		if(letter.equalsIgnoreCase("-")) return WordCraft.blankTilesTexture;

		if(isCracked) return WordCraft.crackedTilesTexture;

		if(isSpecial) return WordCraft.specialTilesTexture;

		return isMine ? WordCraft.mineTilesTexture : WordCraft.tilesTexture;
	}

	public int getId()
	{
		return id;
	}

	boolean isBlank()
	{
		return mLetter.equalsIgnoreCase("-");
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	{
		// Touches are ignored while a child scene such as a dialog is open.
		if(WordCraft.mGameScene.hasChildScene()) return false;

		switch(pSceneTouchEvent.getAction())
		{
			case TouchEvent.ACTION_DOWN:

				if(!mIsMoveable) return false;

				// While mine placement is showing, only mine tiles can be picked up.
				if(!mIsMine && WordCraft.mGameScene.isPlaceMineShowing()) return false;

				WordCraft.grabbedTile = this;
				clearEntityModifiers();
				resetScale();

				if(mIsOnBoard)
				{
					WordCraft.tileManager.moveBoardToHover(this);
					// The tile now sits in the camera-space hover layer, so the event is converted
					// before positioning; the offset of 50 places the tile up and left of the
					// finger.
					WordCraft.mZoomCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
					this.setPosition(pSceneTouchEvent.getX() - 50, pSceneTouchEvent.getY() - 50);
					if(isBlank()) setAnimationIndex();
				}
				else
				{
					WordCraft.tileManager.moveRackToHover(this);
					// The z-index of 100 takes effect only after the HUD re-sorts its children.
					setZIndex(100);
					WordCraft.mGameHud.sortChildren();
				}

				setScale(1);
				setAlpha(0.8f);

				WordCraft.mThis.playSound(WordCraft.mThis.tilePickupSound);

				mGrabbed = true;
				return true;
			case TouchEvent.ACTION_MOVE:

				if(!mIsMoveable || !mGrabbed) return false;

				this.setPosition(pSceneTouchEvent.getX() - 50, pSceneTouchEvent.getY() - 50);

				break;
			case TouchEvent.ACTION_CANCEL:
			case TouchEvent.ACTION_UP:

				if(mGrabbed)
				{
					mGrabbed = false;
					WordCraft.grabbedTile = null;
					setScale(1);
					
					// The raw camera coordinates are kept before conversion because the rack check
					// below tests screen y.
					float cameraX = pSceneTouchEvent.getX();
					float cameraY = pSceneTouchEvent.getY();

					WordCraft.mZoomCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
					
					onDropped(pSceneTouchEvent, cameraX, cameraY);
					
					WordCraft.mThis.playSound(WordCraft.mThis.tileDropSound);
					return false;
				}

				return false;
		}
		// ACTION_MOVE falls through to here and reports the touch as handled.
		return true;
	}

	private void resetScale()
	{
		if(mIsOnBoard)
		{
			setScale(1);
		}
		else
		{
			setScale(0.65f);
		}
	}

	protected void onDropped(TouchEvent pSceneTouchEvent, final float cameraX, final float cameraY)
	{
		// The bottom 150 units of the camera are the rack zone, and the slot is floor(x / 65), so
		// x = 140 gives slot 2.
		if(cameraY > WordCraft.CAMERA_HEIGHT - 150)
		{
			WordCraft.mThis.runOnUpdateThread(new Runnable()
			{
				@Override
				public void run()
				{
					int pos = (int)Math.floor(cameraX / 65);
					WordCraft.tileManager.moveHoverToRack(Tile.this, pos);
				}
			});
		}
		else
		{
			int xPos = (int)WordCraft.mGame.mBoard.sceneXtoBoardX(pSceneTouchEvent.getX());
			int yPos = (int)WordCraft.mGame.mBoard.sceneYtoBoardY(pSceneTouchEvent.getY());

			// Clamping keeps drops outside the board on an edge cell, for example -1 becomes 0 and
			// 15 becomes 12.
			xPos = Math.max(0, xPos);
			xPos = Math.min(12, xPos);

			yPos = Math.max(0, yPos);
			yPos = Math.min(12, yPos);

			// If the tile can't be played on the clamped cell, a free cell near it is used
			// instead.
			if(!WordCraft.tileManager.canBePlayedOn(xPos, yPos, this))
			{
				Point2D newPos = WordCraft.tileManager.getFreeTileNearPos(xPos, yPos, this);
				xPos = (int)newPos.x;
				yPos = (int)newPos.y;
			}

			final int xPosF = xPos;
			final int yPosF = yPos;

			WordCraft.mThis.runOnUpdateThread(new Runnable()
			{
				@Override
				public void run()
				{
					WordCraft.tileManager.moveHoverToBoard(Tile.this, xPosF, yPosF);
					if(isBlank()) WordCraft.mThis.showChooseTile(Tile.this);
				}
			});
		}
	}

	public void setAnimationIndex()
	{
		String letter = mLetter;
		// A blank with a chosen letter shows that letter's frame.
		if(mBlankLetter.length() > 0) letter = mBlankLetter;
		if(mIsMine)
		{
			this.setCurrentTileIndex(0);
		}
		else
		{
			int idx = WordCraft.tileArray.indexOf(letter.toLowerCase());
			// A letter missing from tileArray leaves the current frame unchanged.
			if(idx != -1) this.setCurrentTileIndex(idx);
		}
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getUsedLetter()
	{
		return isBlank() ? mBlankLetter : mLetter;
	}

	public void animateIn(int xPos)
	{
		// The intro is staggered: the tile holds scale 0 for xPos × 0.14 s (0.42 s for xPos 3),
		// grows to 0.78 in 0.7 s, then settles to the rack scale 0.65.
		animationEntityModifier = new SequenceEntityModifier(new ScaleModifier((xPos * .14f), 0, 0), 
				new ScaleModifier(.7f, 0,  0.78000003f), new ScaleModifier(.3f, 0.78000003f, .65f));
		registerEntityModifier(animationEntityModifier);
	}

	public void cancelAnimation()
	{
		// Only the intro animation is removed; the looping pulse on special tiles stays
		// registered.
		if(animationEntityModifier != null) unregisterEntityModifier(animationEntityModifier);
	}

}
