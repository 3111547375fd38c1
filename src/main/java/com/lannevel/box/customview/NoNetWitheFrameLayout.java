/*
 * Shows a "no network" error panel over whatever else this FrameLayout holds, and inflates that
 * panel only the first time it is needed. At construction a ViewStub is inflated from a layout and
 * added as a child. The first set404Visiable(true) inflates that stub into errorView and wires the
 * retry and back buttons to the two listener interfaces. setMarginTopDimen and setbackVisiable act
 * on views taken from errorView, so they do nothing until the panel has been shown once.
 */
package com.lannevel.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.box.R;

import app.util.Logger2;

public class NoNetWitheFrameLayout extends FrameLayout {

    private View errorView;
    private TextView retryButton;
    private TextView errorText;

    private ImageView backButton;

    /**
     * Placeholder child added in init; ViewStub.inflate later swaps it for the real error view in
     * this layout.
     */
    private ViewStub errorStub;

    private LinearLayout netEmptyLayout;

    private Context context;

    private RefreshListener refreshListener;
    private BackClickListener backListener;

    public NoNetWitheFrameLayout(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public NoNetWitheFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public NoNetWitheFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    private void init() {

        Logger2.log("bobge", "NoNetFrameLayout init");
        // The cast requires the root of layout_no_net_white to be a ViewStub, and addView gives
        // the stub the parent that ViewStub.inflate needs.
        errorStub = (ViewStub) LayoutInflater.from(this.context).inflate(R.layout.layout_no_net_white, null, false);
        addView(errorStub);
    }


    /**
     * topMargin is in pixels; any existing layout params are replaced by wrap-content params
     * centred horizontally, with only the top margin set.
     */
    public void setMarginTopDimen(int topMargin) {
        if (netEmptyLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, topMargin, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        netEmptyLayout.setLayoutParams(layoutParams);
    }


    public void set404Visiable(boolean visibility) {

        if (visibility) {
            // errorView caches the inflated panel because a stub can be inflated only once; later
            // calls just toggle visibility.
            if (errorView == null) {
                errorView = errorStub.inflate();
                netEmptyLayout = (LinearLayout) errorView.findViewById(R.id.layout_net_empty);
                retryButton = (TextView) errorView.findViewById(R.id.btn_try);
                errorText = (TextView) errorView.findViewById(R.id.tv_load_error);
                backButton = (ImageView) errorView.findViewById(R.id.net_error_back);
                // The listener field is read at click time, so setbackListener may be called
                // before or after the panel is inflated.
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (backListener != null) {
                            backListener.onBackClick();
                        }
                    }
                });

            /*
             * 绑定刷新按钮事件
             */
                retryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });

            }
            errorView.setVisibility(VISIBLE);
            // Moves the panel to the end of the child order so it draws above children added after
            // the stub.
            bringChildToFront(errorView);
        } else {
            // Hiding before the first show does nothing, and the stub stays uninflated.
            if (errorView != null && errorView.getVisibility() != GONE)
                errorView.setVisibility(GONE);
        }

    }


    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Needs the panel to have been shown once; before that backButton is null and the call is
     * ignored.
     */
    public void setbackVisiable(boolean visibility) {
        if (backButton == null) {
            return;
        }

        if (visibility) {
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(GONE);
        }

    }


    public void setbackListener(BackClickListener listener) {
        this.backListener = listener;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface BackClickListener {
        void onBackClick();
    }

}
