/* Stand-in for ironSource's ImpressionDataListener (stubs/). */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
