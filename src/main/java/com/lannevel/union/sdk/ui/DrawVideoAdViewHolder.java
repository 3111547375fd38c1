/*
 * Looks up the views of one draw video ad item once, so binding code can reach them through public
 * fields instead of repeated findViewById calls.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of listitem_ad_draw_video, the self-rendered draw video ad.
 */
public class DrawVideoAdViewHolder {
    public TextView btn_video_ad_action;
    public TextView tv_video_ad_action;
    public TextView user_nick_name;
    public TextView tv_app_name;
    public TextView tv_desc;
    public TextView tv_app_desc;
    public View rl_ad_detail_card;
    public View ll_ad_detail;
    public View iv_close;
    public ViewGroup video_layout;
    public ViewGroup layout_container_ad;
    public ImageView iv_head_icon;
    public ImageView iv_app_icon;
    public ImageView img_thumb;
    public ProgressBar pb_ad;

    /**
     * Every field is assigned from the given view. An id absent from the inflated layout leaves
     * its field null, so binding code must check before use.
     */
    public DrawVideoAdViewHolder(View view) {
        // findViewById is generic, so each result is cast to its field's type. A layout view of
        // another type throws ClassCastException when the holder is built.
        btn_video_ad_action = view.findViewById(R.id.btn_video_ad_action);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
        user_nick_name = view.findViewById(R.id.user_nick_name);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        ll_ad_detail = view.findViewById(R.id.ll_ad_detail);
        iv_close = view.findViewById(R.id.iv_close);
        video_layout = view.findViewById(R.id.video_layout);
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        iv_head_icon = view.findViewById(R.id.iv_head_icon);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        img_thumb = view.findViewById(R.id.img_thumb);
        pb_ad = view.findViewById(R.id.pb_ad);
    }
}
