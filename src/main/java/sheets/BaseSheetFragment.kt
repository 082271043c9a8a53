package sheets

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet shown under its own [dialogTag]; the calibration sheet's base. */
abstract class BaseSheetFragment : BottomSheetDialogFragment() {
    abstract val dialogTag: String

    /** Shows this sheet over [manager] under [dialogTag]. */
    fun show(manager: FragmentManager) = show(manager, dialogTag)
}
