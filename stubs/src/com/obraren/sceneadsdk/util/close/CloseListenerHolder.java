// Stand-in for the ad/scene SDK (not served): holds the listener that the host sets for the next SDK page's close.
package com.obraren.sceneadsdk.util.close;

public class CloseListenerHolder {
    private static final CloseListenerHolder INSTANCE = new CloseListenerHolder();

    private CloseListener closeListener;

    public static CloseListenerHolder getInstance() {
        return INSTANCE;
    }

    public CloseListener getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
