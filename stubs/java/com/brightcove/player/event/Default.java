// Stand-in for the Brightcove Player SDK's event.Default (not served here): marks a listener's
// processEvent as the default action of its event, run after the other listeners unless prevented.
package com.brightcove.player.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Default {
}
