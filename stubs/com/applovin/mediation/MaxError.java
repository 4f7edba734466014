// Stand-in for an AppLovin MAX error: why a load or a show failed.
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
