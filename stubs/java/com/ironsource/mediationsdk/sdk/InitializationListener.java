// Stand-in for the ironSource ad SDK's initialization listener.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
	void onInitializationComplete();
}
