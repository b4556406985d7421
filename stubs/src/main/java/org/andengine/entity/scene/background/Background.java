// Stand-in for the org.andengine game engine: a scene's clear colour, which nothing draws here.
package org.andengine.entity.scene.background;

public class Background {
	public Background(float pRed, float pGreen, float pBlue) {
	}
}
