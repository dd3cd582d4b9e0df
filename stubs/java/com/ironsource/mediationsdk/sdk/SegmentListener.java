// Stand-in for the ironSource ad SDK's segment listener.
package com.ironsource.mediationsdk.sdk;

public interface SegmentListener {
	void onSegmentReceived(String segmentName);
}
