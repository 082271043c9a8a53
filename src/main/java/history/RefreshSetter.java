/*
 * For each incoming Boolean, create builds a fresh instance holding that value in refreshing.
 * invoke does the same and then runs invokeSuspend at once, which pushes the flag to the
 * fragment's swipe-refresh layout and returns z_2.a.
 */
package history;

import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment;

import t8.z_2;

/** Shows or hides the refresh indicator of the history screen. */
public final class RefreshSetter extends z8.i_2 implements G8.p_2 {
    public boolean refreshing;
    public final HistoryFragment fragment;

    public RefreshSetter(HistoryFragment fragment, x8.f_2 continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final x8.f_2 create(Object value, x8.f_2 continuation) {
        RefreshSetter setter = new RefreshSetter(fragment, continuation);
        // The value is unboxed, so a null value fails here with NullPointerException.
        setter.refreshing = (Boolean) value;
        return setter;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        RefreshSetter setter = (RefreshSetter) create(value, (x8.f_2) continuation);
        z_2 unit = z_2.a;
        setter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        P6.b.S(result);
        // getBinding must return a live binding when this runs, since its layout is dereferenced
        // without a null check.
        fragment.getBinding().swipeRefreshLayout.setRefreshing(refreshing);
        return z_2.a;
    }
}
