/*
 * Reuses every cell of VirusRedAdapter and overrides only energyLabel. A step of 100 energy
 * therefore reads "满100能量" here, where the parent shows "100能量".
 */
package com.belvalix.answer.home.virus.adapter;

import android.content.Context;

import com.belvalix.answer.home.virus.entry.VirusHomeEntry;

import java.util.List;

/**
 * The exchange steps in the withdraw guide: the same cells as VirusRedAdapter, each saying the
 * energy to reach ("满…能量").
 */
public class VirusRed2Adapter extends VirusRedAdapter {

    public VirusRed2Adapter(Context context, List<VirusHomeEntry.DataBean.RuleInfoBean.InviteExtractListBean> steps) {
        super(context, steps);
    }

    @Override
    protected String energyLabel(int energy) {
        return "满" + energy + "能量";
    }
}
