/* Stand-in for ironSource's InitializationListener (stubs/). */
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
