// Stand-in for the org.andengine game engine: how the render view is sized.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
