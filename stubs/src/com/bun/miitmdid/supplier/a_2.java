// Stand-in for the OAID SDK's id supplier interface (not served), which supplier.b.a implements.
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface a_2 {
    boolean isSupported();

    void a(SupplierListener supplierListener);

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();

    void shutDown();

    boolean b();
}
