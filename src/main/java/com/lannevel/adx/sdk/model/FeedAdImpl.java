package com.lannevel.adx.sdk.model;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * A feed answer of the ADX built from one bid; its own creative is the bid's image.
 */
public class FeedAdImpl implements LiquidFeedAd {

    private final AdItem.Bid item;

    public FeedAdImpl(AdItem.Bid item) {
        this.item = item;
    }

    @Override
    public String getExtraInfo() {
        return item.getExtraInfo();
    }

    @Override
    public String getPayload() {
        return item.getPayload();
    }

    @Override
    public View getView() {
        if (!AdUtils.isVaild(item)) {
            return null;
        }
        final ImageView imageView = new ImageView(AdTool.getAdTool().getContext());
        imageView.setAdjustViewBounds(true);
        AdItem.Bid.Admnative.Assets assets = item.getAdmnative().getAssets().get(0);
        AdItem.Bid.Admnative.Assets.Img img = assets.getImg() != null ? assets.getImg() : assets.getImg2();
        Glide.with(imageView.getContext()).load(img.getUrl()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.adClick(imageView, item, 0, null);
            }
        });
        LiquidAdTracker.fill(item);
        LiquidAdTracker.show(item);
        return imageView;
    }
}
