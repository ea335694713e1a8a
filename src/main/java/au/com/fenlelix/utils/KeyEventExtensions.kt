/*
 * Key classifiers for remote and keyboard input, each pairing a remote key with a keyboard
 * equivalent where one exists.
 */
package au.com.fenlelix.utils

import android.view.KeyEvent

val KeyEvent.isBackKey: Boolean
    get() = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL

val KeyEvent.isPlayPause: Boolean
    get() = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE

val KeyEvent.isEnter: Boolean
    get() = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER

val KeyEvent.isActionDown: Boolean
    get() = action == KeyEvent.ACTION_DOWN

val KeyEvent.isDown: Boolean
    get() = keyCode == KeyEvent.KEYCODE_DPAD_DOWN

val KeyEvent.isUp: Boolean
    get() = keyCode == KeyEvent.KEYCODE_DPAD_UP

val KeyEvent.isLeft: Boolean
    get() = keyCode == KeyEvent.KEYCODE_DPAD_LEFT

val KeyEvent.isRight: Boolean
    get() = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
