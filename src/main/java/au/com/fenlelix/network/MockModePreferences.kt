/*
 * Answers the connectivity check from a stored mock-mode flag, which reads false when never saved.
 */
package au.com.fenlelix.network

import android.content.SharedPreferences

class MockModePreferences(
  private val prefs: SharedPreferences
) : ConnectivityCheck {

  override fun isConnected(): Boolean = prefs.getBoolean(KEY_MOCK_MODE, false)

  companion object {
    private const val KEY_MOCK_MODE = "mock_mode"
  }
}
