package dialogs

/**
 * The error message dialog, shown under the tag "ErrorMessage" by CommonHelpers.
 */
class ErrorDialog : MessageDialog() {
    companion object {
        /** The error behind the error dialog shown last. */
        var lastError: Throwable? = null
    }
}
