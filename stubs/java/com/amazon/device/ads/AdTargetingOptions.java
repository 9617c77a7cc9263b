/* Stand-in for the Amazon Mobile Ads SDK: targeting of an ad request. */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
