/* Stand-in for the Google Mobile Ads SDK (no ad network on this machine): every load answers "no fill". */
package com.google.android.gms.ads.rewarded;

/** The reward a user earns; with no fill none is ever given here. */
public interface RewardItem {
}
