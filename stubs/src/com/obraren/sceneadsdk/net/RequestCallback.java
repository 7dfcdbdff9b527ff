// Stand-in for the ad/scene SDK (not served): the SDK's request callback.
package com.obraren.sceneadsdk.net;

public interface RequestCallback {
    void onSuccess(Object result);

    void onFail(String message);
}
