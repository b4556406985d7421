// Stand-in for the org.andengine game engine: draws nothing; runs the update loop on the main looper and hands touches to the HUD and scene.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Keeps the camera, scene, managers, update handlers and queued runnables, and each tick runs
 * runnables, engine handlers, scene and HUD in that order; unlike AndEngine's Engine, which draws
 * with OpenGL ES, it renders nothing, and touches are scaled to camera units and offered to the
 * HUD before the scene.
 */
public class Engine implements View.OnTouchListener {
	private static final long UPDATE_INTERVAL_MILLISECONDS = 16;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager;
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	/**
	 * Ticks are posted to the main looper, so updates and runOnUpdateThread runnables run on the
	 * UI thread here, not on a separate update thread as in AndEngine.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) return;
			long now = SystemClock.uptimeMillis();
			float secondsElapsed = (now - mLastTickMillis) / 1000f;
			mLastTickMillis = now;
			mHandler.postDelayed(this, UPDATE_INTERVAL_MILLISECONDS);
			onUpdate(secondsElapsed);
		}
	};

	public Engine(EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
		mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager() : null;
	}

	public Camera getCamera() { return mCamera; }
	public Scene getScene() { return mScene; }
	public void setScene(Scene pScene) { mScene = pScene; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

	public SoundManager getSoundManager() {
		if (mSoundManager == null) throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
		return mSoundManager;
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }

	public void runOnUpdateThread(Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	// Updates every 16 ms of SystemClock.uptimeMillis on the main looper, until stop().
	public void start() {
		if (mRunning) return;
		mRunning = true;
		mLastTickMillis = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTick, UPDATE_INTERVAL_MILLISECONDS);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	// One update: queued runnables, engine update handlers, the scene (with its child scene), the HUD.
	public void onUpdate(float pSeconds) {
		List<Runnable> runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
			mUpdateThreadRunnables.clear();
		}
		for (Runnable runnable : runnables) runnable.run();
		for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			if (mUpdateHandlers.contains(handler)) handler.onUpdate(pSeconds);
		}
		if (mScene != null) mScene.onUpdate(pSeconds);
		if (mCamera.hasHUD()) mCamera.getHUD().onUpdate(pSeconds);
	}

	// A MotionEvent in view pixels; the pointer of its action index becomes one TouchEvent.
	@Override
	public boolean onTouch(View pView, MotionEvent pMotionEvent) {
		int index = pMotionEvent.getActionIndex();
		int action = pMotionEvent.getActionMasked();
		if (action == MotionEvent.ACTION_POINTER_DOWN) action = TouchEvent.ACTION_DOWN;
		if (action == MotionEvent.ACTION_POINTER_UP) action = TouchEvent.ACTION_UP;
		float x = pMotionEvent.getX(index);
		float y = pMotionEvent.getY(index);
		if (pView != null && pView.getWidth() > 0 && pView.getHeight() > 0) {
			x = x * mCamera.getWidth() / pView.getWidth();
			y = y * mCamera.getHeight() / pView.getHeight();
		}
		return onTouchEvent(TouchEvent.obtain(x, y, action, pMotionEvent.getPointerId(index), pMotionEvent));
	}

	// A TouchEvent in camera coordinates: converted to the scene, given to the HUD and then, unless handled, to the scene.
	public boolean onTouchEvent(TouchEvent pTouchEvent) {
		mCamera.convertCameraSceneToSceneTouchEvent(pTouchEvent);
		float sceneX = pTouchEvent.getX();
		float sceneY = pTouchEvent.getY();
		if (mCamera.hasHUD() && mCamera.getHUD().onSceneTouchEvent(pTouchEvent)) return true;
		pTouchEvent.set(sceneX, sceneY);
		return mScene != null && mScene.onSceneTouchEvent(pTouchEvent);
	}
}
