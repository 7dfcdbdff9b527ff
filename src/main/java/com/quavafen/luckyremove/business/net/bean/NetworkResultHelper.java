package com.quavafen.luckyremove.business.net.bean;

import com.quavafen.luckyremove.business.net.CommonServerError;

/**
 * Result of a server request, delivered on the main thread.
 */
public interface NetworkResultHelper<T> {
    void onSuccess(T t);

    void onFail(CommonServerError error);
}
