// Stand-in for the org.andengine game engine: a render view kept at a width:height ratio (nothing is rendered here).
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}
