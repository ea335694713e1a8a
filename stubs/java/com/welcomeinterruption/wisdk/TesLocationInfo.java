// Stand-in for the Welcome Interruption SDK (com.welcomeinterruption.wisdk), which no registry serves. No WI service is reached.
package com.welcomeinterruption.wisdk;

/** A location update handed to the listener. */
public class TesLocationInfo {
}
