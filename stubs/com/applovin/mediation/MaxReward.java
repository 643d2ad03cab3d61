// Stand-in for the AppLovin MAX SDK: a granted reward.
package com.applovin.mediation;

public class MaxReward {
    public MaxReward() {
    }
}
