// Stand-in for the OAID SDK's supplier listener (not served): told whether the ids are supported.
package com.bun.miitmdid.utils;

import com.bun.miitmdid.supplier.a_2;

public interface SupplierListener {
    void OnSupport(boolean isSupport, a_2 supplier);
}
