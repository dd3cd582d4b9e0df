// Stand-in for the consent SDK's request parameters and their builder d.a (scrambled names kept).
package g.b.a.d;

public class d {
	public final boolean tagForUnderAgeOfConsent;

	private d(boolean tagForUnderAgeOfConsent) {
		this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
	}

	public static class a {
		private boolean tagForUnderAgeOfConsent;

		public a b(boolean tagForUnderAgeOfConsent) {
			this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
			return this;
		}

		public d a() {
			return new d(tagForUnderAgeOfConsent);
		}
	}
}
