package com.sunmi.common;

// Declares the hand-written ErrorListener (src/main/java) for the contracts that import it.
oneway interface ErrorListener {
    void onError(String errorMessage);
}
