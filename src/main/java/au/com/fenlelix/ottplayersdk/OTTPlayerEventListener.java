/*
 * Single-method callback that is handed one OTTPlayerEvents value per call.
 */
package au.com.fenlelix.ottplayersdk;

public interface OTTPlayerEventListener {
  void onOTTPlayerEvent(OTTPlayerEvents event);
}
