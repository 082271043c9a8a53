package history

/** Marks the fragment component that injects HistoryFragment through HiltFragmentBase. */
interface HistoryFragmentInjector
