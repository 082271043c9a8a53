package app.details

/** Marks the fragment component that injects DetailsFragment through HiltDetailsFragment. */
interface DetailsFragmentInjector
