// Stand-in for the AppLovin MAX SDK: a served ad (the stand-in's own house ad, which earns nothing).
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String placement;

    public MaxAd(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getRevenue() {
        return 0.0;
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return placement;
    }

    public String getDspName() {
        return null;
    }

    public String getDspId() {
        return null;
    }
}
