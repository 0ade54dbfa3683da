package com.dream.platform;

/**
 * Receives the calls that the platform layer makes into Unity.
 */
public interface UnityCallAgent {
    void callUnityMethod(String func, String parm);
}
