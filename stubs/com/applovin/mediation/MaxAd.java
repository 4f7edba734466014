// Stand-in for a loaded AppLovin MAX ad, as the listeners receive it.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getPlacement();

    double getRevenue();

    String getAdValue(String key, String defaultValue);
}
