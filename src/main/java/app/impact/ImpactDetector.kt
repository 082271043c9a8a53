/*
 * Turns accelerometer-style readings into impact events. Each reading's three components are
 * divided by standard gravity and combined into one magnitude. When that magnitude is above a
 * fixed limit, the attached handler's onImpact is called. Readings are ignored while LeakTracker
 * reports a crash, and any throwable is passed to LeakTracker.
 */
package app.impact

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.crash.LeakTracker
import kotlin.math.sqrt

class ImpactDetector : SensorEventListener {

    var handler: ImpactHandler? = null

    override fun onSensorChanged(event: SensorEvent) {
        if (LeakTracker.isCrashing(this)) return
        try {
            // With no handler set, nothing is computed.
            handler?.run {
                val accelerationStandardGravity = SensorManager.GRAVITY_EARTH
                val x = (event.values[0] / accelerationStandardGravity).toDouble()
                val y = (event.values[1] / accelerationStandardGravity).toDouble()
                val z = (event.values[2] / accelerationStandardGravity).toDouble()
                // For example, a reading of 24.5 m/s² on one axis and 0 on the others gives about
                // 2.5, which exceeds 2.3.
                val acceleration = sqrt(x * x + y * y + z * z)
                // Acceleration in multiples of standard gravity
                val threshold = 2.3
                if (acceleration > threshold) onImpact()
            }
        } catch (e: Throwable) {
            LeakTracker.handleThrowable(e, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (LeakTracker.isCrashing(this)) return
    }
}
