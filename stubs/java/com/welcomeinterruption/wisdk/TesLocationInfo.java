// Stand-in for the Welcome Interruption SDK (com.welcomeinterruption.wisdk), which no registry serves; it carries the shrunk names the code calls. No WI service is reached.
package com.welcomeinterruption.wisdk;

/** An SDK event handed to the listener. */
public class i {
}
