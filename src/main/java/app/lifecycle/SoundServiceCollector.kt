package app.lifecycle

import U8.A_2
import U8.F_2
import androidx.lifecycle.y_2
import com.quanoria.android.apps.soundmeter.ui.service.SoundService

class SoundServiceCollector(private val service: SoundService)  {
    suspend fun collect() {
        // Throws ClassCastException when service.a.b_3 is not a y_2.
        val lifecycleState = (service.a.b_3 as y_2).j
        F_2.g(A_2(lifecycleState), ServiceStateAction(service, null))
    }
}
