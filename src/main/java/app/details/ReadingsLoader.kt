package app.details

import com.quanoria.android.apps.soundmeter.ui.details.DetailsViewModelImpl
import java.io.File

/** Reads the readings of the details screen's file ("file") into [DetailsViewModelImpl.fileState]. */
internal class ReadingsLoader(
    private val viewModel: DetailsViewModelImpl,
) {

    suspend operator fun invoke() {
        // Throws IllegalArgumentException when the state handle has no "file" entry.
        val file: File = requireNotNull(viewModel.stateHandle.get<File>("file"))
        viewModel.fileState.value = viewModel.read(file)
    }
}
