// Stand-in for the ironSource ad SDK's ad information; the bridge never reads it.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
