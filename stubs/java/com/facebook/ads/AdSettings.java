/* Stand-in for the Facebook Audience Network SDK's settings. */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdSettings {

    public static final List<String> testDevices = new ArrayList<String>();

    public static void addTestDevices(Collection<String> devices) {
        testDevices.addAll(devices);
    }
}
