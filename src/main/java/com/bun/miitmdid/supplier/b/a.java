/*
 * Holds an Android Context and exposes support checks, identifier getters, a listener-taking call
 * and shutdown, all implemented in native code; the Java side only keeps the context passed in.
 */
package com.bun.miitmdid.supplier.b;

import android.content.Context;

import com.bun.miitmdid.supplier.a_2;
import com.bun.miitmdid.utils.SupplierListener;

public class a implements a_2 {
    /**
     * These fields start as empty strings rather than null, and no Java method in this class
     * reassigns them.
     */
    private String b = "";
    private String c = "";
    private String d = "";
    private String e = "";
    private Context a;

    /**
     * Stores the context reference without a null check.
     */
    public a(Context context) {
        this.a = context;
    }

    /**
     * Static native helpers take the instance explicitly.
     */
    static native Context access$2200(a supplier);

    static native String access$2300(a supplier, String input);

    static native String access$2400(a supplier);

    /**
     * Every interface method is native, so its behaviour on any input is defined outside Java.
     */
    @Override
    public native boolean isSupported();

    @Override
    public native void a(SupplierListener supplierListener);

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();

    @Override
    public native String getUDID();

    @Override
    public native void shutDown();

    @Override
    public native boolean b();

}
