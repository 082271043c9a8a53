package history;

import app.sound.data.SavedSoundData;
import app.navigation.BaseViewModel;
import U8.A_2;
import U8.E_2;
import U8.L_2;

/**
 * The history screen's view model contract. Subclasses supply the sample edits, the series and the
 * flows.
 */
public abstract class HistoryDelegate extends BaseViewModel {

    public abstract void onStart();

    public abstract void addSample(SavedSoundData sample);

    /**
     * The flows and series are exposed through these getters for observers.
     */
    public abstract E_2 getSamplesFlow();

    public abstract A_2 getLeftSeries();

    public abstract A_2 getRightSeries();

    public abstract L_2 getEventFlow();

    public abstract void updateSample(SavedSoundData sample);

    public abstract void removeSample(SavedSoundData sample);

    public abstract void clear();

}
