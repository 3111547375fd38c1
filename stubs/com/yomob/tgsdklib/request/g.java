// Stand-in for the Yomob ad SDK's internals (not on Maven Central; the app names this obfuscated class): the events of a video or banner ad.
package com.yomob.tgsdklib.request;

public enum g {
    LOADBEGIN, LOADSUCCESS, LOADFAIL, START, MIDPOINT, COMPLETE, CANCEL, FAIL,
    WEBSTART, WEBLOADBEGIN, WEBLOADSUCCESS, WEBLOADFAIL, WEBCLICK, WEBCLOSE
}
