/*
 * Abstract view model for the history screen. Its operations load and refresh the saved sound
 * samples, save, update and remove a single sample, and expose the list items, empty state,
 * refresh state and open-details events.
 */
package history;

import app.sound.data.SavedSoundData;
import app.navigation.BaseViewModel;
import U8.A_2;
import U8.E_2;
import U8.L_2;

public abstract class HistoryDelegate extends BaseViewModel {

    public abstract void load();

    public abstract void save(SavedSoundData sample);

    public abstract E_2 getOpenDetailsEvents();

    public abstract A_2 getListItems();

    public abstract A_2 getEmptyState();

    public abstract L_2 getRefreshState();

    public abstract void updateSample(SavedSoundData sample);

    public abstract void removeSample(SavedSoundData sample);

    public abstract void refresh();

}
