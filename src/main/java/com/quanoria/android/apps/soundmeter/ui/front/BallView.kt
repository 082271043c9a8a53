/*
 * Draws a white ball that slides horizontally toward targetLevel, one 0.0025 step per drawn frame.
 * updateAnimation starts a main-thread loop that invalidates on every frame. draw moves the ball,
 * and once it reaches the target it calls updateAnimation again, which cancels the loop. Detaching
 * cancels the loop, and attaching restarts it if the ball has not reached its target.
 */
package com.quanoria.android.apps.soundmeter.ui.front

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class BallView(context: Context, attrs: AttributeSet?) :
    View(context, attrs)  {

    /**
     * Created on first use, on the main dispatcher, so invalidate runs on the UI thread.
     */
    private val scopeLazy by lazy { CoroutineScope(Dispatchers.Main) }

    private val scope: CoroutineScope
        get() = scopeLazy

    /**
     * Fraction of the width where the ball's centre sits, before clamping in draw.
     */
    var currentLevel = 0f
    var targetLevel = 0f
    private val paint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = false
    }
    private var animationJob: Job? = null

    fun startAnimation() {
        animationJob = scope.launch {
            // Keep redrawing until the ball reaches its target.
            while (true) {
                invalidate()
                awaitFrame()
            }
        }
    }

    fun updateAnimation() {
        if (currentLevel == targetLevel) {
            animationJob?.cancel()
            animationJob = null
            return
        }
        // Keeps a second loop from starting while one is already running.
        if (animationJob != null) return
        startAnimation()
    }

    // A detached view is not drawn, so its redraw loop stops here and starts again on attach.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animationJob?.cancel()
        animationJob = null
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // Move one step towards the target on every frame.
        if (currentLevel != targetLevel) {
            currentLevel += if (targetLevel > currentLevel) {
                0.0025f
            } else {
                -0.0025f
            }
        }

        // Snaps to the target once within one step, so float drift cannot make it oscillate.
        // Example: at 0.5075 moving to 0.51, the next step lands within 0.0025 and snaps.
        if (abs(abs(currentLevel) - abs(targetLevel)) < 0.0025f) {
            currentLevel = targetLevel
            updateAnimation()
        }

        val cx = height / 2f
        val cy = height / 2f
        val radius = height / 2f
        // The x position is width times level, clamped to [cx, width - cx]. With width 1000 and
        // height 100, level 0.02 gives 20, which is raised to 50, and level 0.98 gives 980, which
        // is lowered to 950.
        canvas.drawCircle(max(min(width * currentLevel,(width-cx).toFloat()),cx.toFloat()), cy, radius, paint)
    }

    companion object {
        const val defaultValue = 0
    }
}
