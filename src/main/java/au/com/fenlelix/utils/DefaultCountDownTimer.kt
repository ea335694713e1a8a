/*
 * A CountDownTimer whose tick and finish handlers are optional lambdas. The tick interval defaults
 * to the whole duration, and a null interval also falls back to it.
 */
package au.com.fenlelix.utils

import android.os.CountDownTimer

class DefaultCountDownTimer(private val millisInFuture: Long, private val countDownInterval : Long? = millisInFuture, private val onTick: ((Long) -> Unit)? = null, private val onFinish: (() -> Unit)? = null): CountDownTimer(millisInFuture, countDownInterval ?: millisInFuture){

    override fun onFinish() {
        onFinish?.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {
        onTick?.invoke(millisUntilFinished)
    }

    fun restart(): DefaultCountDownTimer{
        // Cancels this timer and then starts it again from the full duration.
        cancel()
        val timer = DefaultCountDownTimer(millisInFuture, countDownInterval, onTick, onFinish)
        start()
        return timer
    }

}
