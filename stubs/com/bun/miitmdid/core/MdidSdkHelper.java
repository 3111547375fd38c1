// Stand-in for the MSA device-id (OAID) SDK (not on Maven Central): answers as on a device without an id provider (not supported, no OAID), through the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    /** The result code for a device that supplies no ids. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            IdSupplier noIds = () -> "";
            listener.OnSupport(false, noIds);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
