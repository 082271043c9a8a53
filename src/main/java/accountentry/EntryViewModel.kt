package accountentry

import app.navigation.BaseViewModel

/** The sign-in entry's model: the screen has no state beyond the base's busy state. */
abstract class EntryViewModel : BaseViewModel()

class EntryViewModelImpl : EntryViewModel()
