/*
 * Forwards every impression-level revenue report from the IronSource SDK to the Tenjin instance
 * obtained from AnalyticsHelper, using the context given at construction; IronSourceAd registers
 * one per initOnActivity call.
 */
package com.talrivo.popstar.sdk;

import android.content.Context;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.talrivo.helper.AnalyticsHelper;

public class IronSourceILRDListener implements ImpressionDataListener {
    private Context context;

    public IronSourceILRDListener(Context context) {
        this.context = context;
    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        // Log ILRD event to tenjin
        AnalyticsHelper.getTenjinInstance(context).eventAdImpressionIronSource(impressionData);
    }
}
