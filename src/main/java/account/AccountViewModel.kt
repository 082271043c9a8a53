package account

/** The account's sync card model: the progress card's. */
typealias AccountViewModel = progress.ProgressViewModel
