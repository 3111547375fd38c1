// Stand-in for the MSA device-id (OAID) SDK (not on Maven Central): the ids a device supplies.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
