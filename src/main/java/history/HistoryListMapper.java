/*
 * Turns a loaded list of history items into either an empty-list flag or display rows, depending
 * on kind. For rows, each item is wrapped in a BaseElement. When AdManager's config has ads
 * enabled, an AdElement is inserted after each item whose index is a multiple of a step. The step
 * is derived from the configured frequency and scale.
 */
package history;

import ads.manager.AdManager;
import app.ads.AdConfig;
import app.ads.AdElement;
import app.ads.BaseElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;
import kotlin.ranges.IntRange;

/** The history list's flows: kind 0 whether the list is empty, any other kind the rows with ads. */
public final class HistoryListMapper implements Function1<Object, Object> {
    /**
     * Selects the mapping: 0 yields a Boolean, and any other value yields the row list.
     */
    public final int kind;

    public HistoryListMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        int index = 0;
        int kind = this.kind;
        List list = (List) o;
        switch (kind) {
            case 0:
                // Whether the list is loaded but empty
                return list != null && list.isEmpty();
            default:
                {
                    // Wraps the items and inserts an ad marker after every step-th position
                    List<Object> result = null;
                    // A null list passes through as null rather than becoming an empty row list.
                    if (list != null) {
                        // The ad viewer must exist even when ads are disabled or the list is too
                        // short for any ad.
                        if (AdManager.INSTANCE.getViewer() == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        int size = list.size();
                        int last;
                        Set positions;
                        // Ads need at least three items, because last = size - 1 must exceed 1; a
                        // two-item list gets none.
                        if (AdManager.INSTANCE.config().adsEnabled() && (last = size - 1) > 1) {
                            AdConfig config = AdManager.INSTANCE.config();
                            double frequency = config.getSettings().getFrequency();
                            // Spacing is the scaled frequency rounded to an int; for example,
                            // scale 1.5 and frequency 2.0 give a step of 3.
                            int step = MathKt.roundToInt(config.getScale() * frequency);
                            // Candidates run from 1 to the last index inclusive, so index 0 never
                            // gets an ad but the last item can. A step of zero makes the modulo
                            // below throw ArithmeticException.
                            IntRange range = new IntRange(1, last);
                            ArrayList matches = new ArrayList<>();
                            Iterator<Integer> iterator = range.iterator();
                            while (iterator.hasNext()) {
                                Object position = iterator.next();
                                // Keeps the multiples of step; with size 10 and step 3 this gives
                                // positions 3, 6 and 9.
                                if (((Number) position).intValue() % step == 0) {
                                    matches.add(position);
                                }
                            }
                            // A set makes the per-item lookup in the loop below a hash check
                            // instead of a list scan.
                            positions = new HashSet<>(matches);
                        } else {
                            positions = Collections.emptySet();
                        }
                        List<Object> items = new ArrayList<>();
                        for (Object item : list) {
                            int next = index + 1;
                            // Fails once the counter wraps past Integer.MAX_VALUE instead of
                            // continuing with a negative index.
                            if (index < 0) {
                                throw new ArithmeticException("Index overflow has happened.");
                            }
                            items.add(new BaseElement(item));
                            // Each ad follows its item and carries that item's index. For
                            // positions 3, 6 and 9, the rows are items 0 to 3, ad 3, items 4 to 6,
                            // ad 6, items 7 to 9, ad 9.
                            if (positions.contains(index)) {
                                items.add(new AdElement(index));
                            }
                            index = next;
                        }
                        result = items;
                    }
                    return result;
                }
        }
    }
}
