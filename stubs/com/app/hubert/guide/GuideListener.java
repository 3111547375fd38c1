// Stand-in for the NewbieGuide UI library (com.app.hubert.guide, JitPack only, not on Maven Central): callbacks of a shown guide (all optional).
package com.app.hubert.guide;

public interface GuideListener {

    /** The guide was put on screen. */
    default void onGuideShow(GuideController controller) {
    }

    /** A highlighted area was tapped. */
    default void onGuideClick(GuideController controller) {
    }

    /** The user moved on by tapping a highlighted area (called right after onGuideClick). */
    default void onNext(GuideController controller) {
    }

    /** The guide was taken off screen. */
    default void onDismiss(GuideController controller) {
    }
}
