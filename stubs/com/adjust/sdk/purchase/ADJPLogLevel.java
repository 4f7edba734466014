// Stand-in for the Adjust purchase SDK's log levels.
package com.adjust.sdk.purchase;

public enum ADJPLogLevel {
    VERBOSE, INFO
}
