// Stand-in for the Kuaishou ad SDK (not on Maven Central): options for showing a video (the app passes none).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
