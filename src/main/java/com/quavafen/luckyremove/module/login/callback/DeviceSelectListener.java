/*
 * Callback for a device picker: reports the chosen device, a dismissal, or an error message.
 */
package com.quavafen.luckyremove.module.login.callback;

import com.quavafen.luckyremove.module.login.SelectDeviceBean;

public interface DeviceSelectListener {
    void onDeviceSelected(SelectDeviceBean device);
    void onDismiss();

    void onSelectError(String msg);
}
