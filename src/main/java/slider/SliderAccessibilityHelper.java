/*
 * Accessibility delegate that exposes each thumb of a Material Slider as a virtual view, indexed
 * by its position in getValues(). n maps a touch point to the thumb whose bounds contain it, and o
 * lists every thumb index. s moves a thumb value for the step actions and for set-progress, and u
 * fills each node with range info, a description and bounds. boundsRect is shared scratch space
 * that n, u and their callers fill through slider.u.
 */
package slider;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.google.android.material.slider.Slider;

import g7.u0_2;

import java.util.ArrayList;
import java.util.Locale;

public final class SliderAccessibilityHelper extends t0.b {
    public final Rect boundsRect = new Rect();
    public final Slider slider;

    public SliderAccessibilityHelper(Slider slider) {
        super(slider);
        this.slider = slider;
    }

    @Override
    public final int n(float x, float y) {
        // Returns -1 when no thumb contains the point; if thumb bounds overlap, the lowest index
        // wins.
        for (int index = 0; index < this.slider.getValues().size(); index++) {
            this.slider.u(index, this.boundsRect);
            if (this.boundsRect.contains((int) x, (int) y)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final void o(ArrayList arrayList) {
        for (int index = 0; index < this.slider.getValues().size(); index++) {
            arrayList.add(Integer.valueOf(index));
        }
    }

    @Override
    public final boolean s(int virtualViewId, int action, Bundle bundle) {
        // A disabled slider rejects every action.
        if (!this.slider.isEnabled()) {
            return false;
        }
        if (action == 4096 || action == 8192) {
            // A zero step from slider.V is treated as 1.
            float step = this.slider.V;
            if (step == 0.0f) {
                step = 1.0f;
            }
            float stepCount = (this.slider.R - this.slider.Q) / step;
            // Scale the step so that the whole range takes at most about 20 increments.
            if (!(stepCount <= ((float) 20))) {
                // For example, (R - Q) = 100 with step 1 gives 100 steps, 100 / 20 rounds to 5, so
                // each action moves the value by 5.
                step *= (float) Math.round(stepCount / ((float) 20));
            }
            if (action == 8192) {
                step = -step;
            }
            // When slider.k() is true the direction is flipped once more, so 8192 then raises the
            // value.
            if (this.slider.k()) {
                step = -step;
            }
            Slider slider2 = this.slider;
            // The candidate value goes with valueFrom and valueTo through u0_2.e before slider.s
            // receives it; if s returns false, the action reports failure and nothing is redrawn.
            if (!slider2.s(virtualViewId, u0_2.e(((Float) slider2.getValues().get(virtualViewId)).floatValue() + step, this.slider.getValueFrom(), this.slider.getValueTo()))) {
                return false;
            }
            this.slider.v();
            this.slider.postInvalidate();
            p(virtualViewId);
            return true;
        } else if (action != android.R.id.accessibilityActionSetProgress) {
            return false;
        } else {
            // Set-progress needs the progress argument in the bundle, and that value is passed to
            // slider.s without any stepping here.
            if (bundle == null || !bundle.containsKey("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE")) {
                return false;
            }
            if (!this.slider.s(virtualViewId, bundle.getFloat("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE"))) {
                return false;
            }
            this.slider.v();
            this.slider.postInvalidate();
            p(virtualViewId);
            return true;
        }
    }

    @Override
    public final void u(int virtualViewId, j0.e_2 node) {
        node.b(j0.d_2.n);
        float floatValue = ((Float) this.slider.getValues().get(virtualViewId)).floatValue();
        float valueFrom = this.slider.getValueFrom();
        float valueTo = this.slider.getValueTo();
        if (this.slider.isEnabled()) {
            // Decrement (8192) is offered only above valueFrom and increment (4096) only below
            // valueTo, and neither is offered while the slider is disabled.
            if (floatValue > valueFrom) {
                node.a(8192);
            }
            if (floatValue < valueTo) {
                node.a(4096);
            }
        }
        AccessibilityNodeInfo.RangeInfo rangeInfo = AccessibilityNodeInfo.RangeInfo.obtain(1, valueFrom, valueTo, floatValue);
        AccessibilityNodeInfo accessibilityNodeInfo = node.a;
        accessibilityNodeInfo.setRangeInfo(rangeInfo);
        node.i(SeekBar.class.getName());
        StringBuilder sb = new StringBuilder();
        if (this.slider.getContentDescription() != null) {
            sb.append(this.slider.getContentDescription());
            sb.append(",");
        }
        String valueText = String.format(((int) floatValue) == floatValue ? "" : "", floatValue);
        String str = "";
        String string = this.slider.getContext().getString(2132017876);
        // A single thumb uses the first string resource; with several thumbs the last and first
        // get their own strings and middle thumbs get an empty label.
        if (this.slider.getValues().size() > 1) {
            if (virtualViewId == this.slider.getValues().size() - 1) {
                str = this.slider.getContext().getString(2132017874);
            } else if (virtualViewId == 0) {
                str = this.slider.getContext().getString(2132017875);
            }
            string = str;
        }
        Locale locale = Locale.US;
        sb.append(string + ", " + valueText);
        accessibilityNodeInfo.setContentDescription(sb.toString());
        // Refreshes boundsRect for this thumb and copies it as the node's parent-relative bounds.
        this.slider.u(virtualViewId, this.boundsRect);
        accessibilityNodeInfo.setBoundsInParent(this.boundsRect);
    }
}
