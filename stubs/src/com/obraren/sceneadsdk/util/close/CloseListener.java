// Stand-in for the ad/scene SDK (not served): told when an SDK page closes.
package com.obraren.sceneadsdk.util.close;

public interface CloseListener {
    void onClose();
}
