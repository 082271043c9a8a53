package app.ui.front

/** Marks the fragment component that injects FrontFragment through InjectedFragment. */
interface FrontFragmentInjector
