// Stand-in for the Cocos engine's JS bridge (not served): keeps the host page for the engine.
package org.cocos2dx.javascript.bridge;

import com.obraren.cocossupport.callback.CocosHostCallback;

public class CocosBridgeHandle {
    private static CocosHostCallback host;

    public static void bindBridge(CocosHostCallback callback) {
        host = callback;
    }

    public static CocosHostCallback getHost() {
        return host;
    }
}
