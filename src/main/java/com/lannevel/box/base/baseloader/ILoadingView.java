package com.lannevel.box.base.baseloader;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The loading view shown at the bottom of a list while more items load. It is a View, so the
 * list screens can show and hide it like their other parts.
 */
public abstract class ILoadingView extends FrameLayout {

    public ILoadingView(Context context) {
        super(context);
    }
}
