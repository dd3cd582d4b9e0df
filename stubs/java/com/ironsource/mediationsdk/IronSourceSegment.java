// Stand-in for the ironSource ad SDK's user segment: it keeps what its setters are given.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Setters store their values in public fields, custom key-value pairs in one map.
 */
public class IronSourceSegment {
	public int age;
	public String gender;
	public boolean isPaying;
	public int level;
	public long userCreationDate;
	public double iapTotal;
	public final Map<String, String> custom = new HashMap<>();

	public void setAge(int age) {
		this.age = age;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIsPaying(boolean isPaying) {
		this.isPaying = isPaying;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setUserCreationDate(long userCreationDate) {
		this.userCreationDate = userCreationDate;
	}

	public void setIAPTotal(double iapTotal) {
		this.iapTotal = iapTotal;
	}

	public void setCustom(String key, String value) {
		custom.put(key, value);
	}
}
