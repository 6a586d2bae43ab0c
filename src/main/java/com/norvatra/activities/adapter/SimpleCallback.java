/*
 * A single notification callback taking no arguments and returning nothing.
 */
package com.norvatra.activities.adapter;

public interface SimpleCallback {
    void onDone();
}
