// Stand-in for the consent SDK's consent information (scrambled name kept: it is how the bridge
// calls it). No network: a request marks consent as required unless it was already given.
package g.b.a.d;

import android.app.Activity;

public class c {
	static final int UNKNOWN = 0;
	static final int REQUIRED = 1;
	static final int OBTAINED = 2;

	int status = UNKNOWN;

	public void reset() {
		status = UNKNOWN;
	}

	public void requestConsentInfoUpdate(Activity activity, d params, Runnable onSuccess, f_2.Listener onFailure) {
		if (status != OBTAINED) {
			status = REQUIRED;
		}
		onSuccess.run();
	}

	public boolean canRequestAds() {
		return status == OBTAINED;
	}
}
