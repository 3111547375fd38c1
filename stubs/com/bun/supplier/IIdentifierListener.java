// Stand-in for the MSA device-id (OAID) SDK (not on Maven Central): the answer of MdidSdkHelper.InitSdk.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
