/*
 * Stand-in for the consent SDK's entry point (scrambled name kept): a(activity) gives the one
 * consent information of the process, b(activity, listener) shows the consent form if it is
 * required and c(activity, listener) the privacy options form. Each form stands for a user who
 * agrees; asked before consent information was requested, it answers with an error instead.
 */
package g.b.a.d;

import android.app.Activity;

public class f_2 {
	public interface Listener {
		void onDone(e_2 formError);
	}

	private static c consentInformation;

	public static c a(Activity activity) {
		if (consentInformation == null) {
			consentInformation = new c();
		}
		return consentInformation;
	}

	public static void b(Activity activity, Listener listener) {
		showForm(listener);
	}

	public static void c(Activity activity, Listener listener) {
		showForm(listener);
	}

	private static void showForm(Listener listener) {
		if (consentInformation == null || consentInformation.status == c.UNKNOWN) {
			listener.onDone(new e_2(1, "Consent information was not requested"));
			return;
		}
		consentInformation.status = c.OBTAINED;
		listener.onDone(null);
	}
}
