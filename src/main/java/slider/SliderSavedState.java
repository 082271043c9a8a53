/*
 * Parcelable snapshot of a slider's range, thumb values, step size and focus flag, written and
 * read field by field in one fixed order on top of View.BaseSavedState.
 */
package slider;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

import o5.l_2;

public final class SliderSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<SliderSavedState> CREATOR = new l_2(17);
    public float valueFrom;
    public float valueTo;
    public ArrayList values;
    public float stepSize;
    public boolean hasFocus;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeFloat(this.valueFrom);
        parcel.writeFloat(this.valueTo);
        parcel.writeList(this.values);
        parcel.writeFloat(this.stepSize);
        // Focus goes out as a one-element boolean array, which the parcel constructor reads back
        // with createBooleanArray()[0].
        parcel.writeBooleanArray(new boolean[]{this.hasFocus});
    }

    public SliderSavedState(Parcel parcel) {
        super(parcel);
        // Read back in the order writeToParcel writes them.
        this.valueFrom = parcel.readFloat();
        this.valueTo = parcel.readFloat();
        this.values = new ArrayList();
        // Reading with Float's class loader gives a list of boxed Float values.
        parcel.readList(this.values, Float.class.getClassLoader());
        this.stepSize = parcel.readFloat();
        this.hasFocus = parcel.createBooleanArray()[0];
    }

    /**
     * Wraps only the superclass state; the slider fields stay at 0, null and false until assigned.
     */
    public SliderSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
