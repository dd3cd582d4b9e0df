package com.evrivel.ue4;

import android.util.Log;

import com.ironsource.mediationsdk.sdk.SegmentListener;

public class CPGISSegmentListener implements SegmentListener {
	private boolean debugMode;

	CPGISSegmentListener(boolean debugMode) {
		super(); 
		this.debugMode = debugMode;
	}

	private void log(String message) {
		if(debugMode)
			return;

		Log.d("CPGISSegmentListener", message);
	}

	/**
	 * The native counterpart must match this name and take a single String.
	 */
	private native void onSegmentReceivedThunkCpp(String segmentName);

	@Override
	public void onSegmentReceived(String segmentName)
	{
		log("onSegmentReceived. Segment name = "+ segmentName);
		onSegmentReceivedThunkCpp(segmentName);
	}
	
}
