// Stand-in for the ad/scene SDK (not served): the ad listener for callers that override a few callbacks.
package com.obraren.sceneadsdk.ad.listener;

import com.obraren.sceneadsdk.ad.e.b;

public abstract class SimpleAdListener extends b {
}
