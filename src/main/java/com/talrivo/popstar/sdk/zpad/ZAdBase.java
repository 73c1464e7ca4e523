/*
 * Shared base for ad adapters: application, activity and placement-id fields, plus switchable
 * logging.
 */
package com.talrivo.popstar.sdk.zpad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public abstract class ZAdBase {

    protected Application mApp;
    protected Activity mActivity;
    protected String mPosId;
    /**
     * Off by default, so log, logw and loge print nothing until setLogEnable(true) is called.
     */
    private boolean enableLog = false;

    public void setLogEnable(boolean enable) {
        enableLog = enable;
    }

    /**
     * The tag is the runtime subclass's simple name, so each adapter logs under its own tag.
     */
    protected void log(String s) {
        if (enableLog) Log.i(getClass().getSimpleName(), s);
    }

    protected void logw(String s) {
        if (enableLog) Log.w(getClass().getSimpleName(), s);
    }

    protected void loge(String s) {
        if (enableLog) Log.e(getClass().getSimpleName(), s);
    }

    public abstract void init(Activity act, String posId);

    public abstract void loadAd();

    public abstract void removeAd();

    public abstract void showAd();
}
