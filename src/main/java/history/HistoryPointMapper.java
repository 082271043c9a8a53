package history;

import ads.AdManager;
import app.ads.AdConfig;
import feed.AdItem;
import feed.ContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class HistoryPointMapper implements G8.l_2 {
    public final int kind;

    public HistoryPointMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        // Zero-based position of the current item in the list.
        int index = 0;
        int kind = this.kind;
        List list = (List) o;
        // Kind 0 answers whether the list is loaded but empty. Every other kind builds the item
        // list with ads in it.
        switch (kind) {
            case 0:
                // Whether the list is loaded but empty
                return list != null && list.isEmpty();
            default:
                {
                    // Wraps the items and inserts an ad marker after every step-th position
                    v8.c_2 result = null;
                    if (list != null) {
                        if (AdManager.delegate == null) {
                            // This throws whenever the list is non-null and no delegate is set,
                            // even when ads are disabled.
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        int size = list.size();
                        int last;
                        Set positions;
                        // Ads are only inserted when they are enabled and the list has at least
                        // three items. Otherwise the set of positions stays empty.
                        if (AdManager.getConfig().isEnabled() && (last = size - 1) > 1) {
                            AdConfig config = AdManager.getConfig();
                            double frequency = config.settings.frequency;
                            // The step comes from scale times frequency. For example, a step of 3
                            // marks the positions 3, 6 and so on.
                            int step = w2.a_2.s(config.getScale() * frequency);
                            M8.f_2 range = com.facebook.appevents.n_2.J(1, last);
                            ArrayList matches = new ArrayList<>();
                            M8.g_2 iterator = range.iterator();
                            while (iterator.c) {
                                Object position = iterator.next();
                                if (((Number) position).intValue() % step == 0) {
                                    matches.add(position);
                                }
                            }
                            positions = u8.i_2.E0(matches);
                        } else {
                            positions = u8.s_2.a;
                        }
                        v8.c_2 items = com.facebook.appevents.n_2.l();
                        for (Object item : list) {
                            int next = index + 1;
                            // Guards against the index overflowing past Integer.MAX_VALUE.
                            if (index < 0) {
                                u8.j_2.U();
                                throw null;
                            }
                            items.add(new ContentItem(item));
                            // Positions are matched against the zero-based index. The ad goes
                            // right after that item and carries the same index.
                            if (positions.contains(index)) {
                                items.add(new AdItem(index));
                            }
                            index = next;
                        }
                        result = com.facebook.appevents.n_2.d(items);
                    }
                    // A null list gives null, not an empty list.
                    return result;
                }
        }
    }
}
