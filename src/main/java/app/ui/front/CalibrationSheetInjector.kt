package app.ui.front

/** Marks the fragment component that injects CalibrationSheet through HiltFragmentBase. */
interface CalibrationSheetInjector
