// Stand-in for the ad/scene SDK (not served): the game loader's listener (a() done, a(String) failed).
package com.obraren.sceneadsdk.ad.loader.bqgame;

public interface f {
    void a();

    void a(String message);
}
