// Stand-in for the NewbieGuide UI library (com.app.hubert.guide, JitPack only, not on Maven Central): fills in the overlay layout of a guide page once it is inflated.
package com.app.hubert.guide;

import android.view.View;

public interface GuideViewBinder {

    void bind(View view, GuideController controller);
}
