/*
 * Shares four fields among three separate uses: iterating an IndexedMap, reading shorts from a
 * ByteBuffer, and storing a view tag behind an accessibility delegate. For iteration, target is
 * the map, index the next slot, lastReturned the last returned slot or -1, and modCount the
 * expected map modCount. For buffer reads, target is the buffer, lastReturned a base position and
 * modCount a length limit. For view tags, target is a Class, index the tag key, lastReturned a
 * minimum SDK level, and modCount a value passed to notifyStateChanged.
 */
package ui.accessibility;

import android.os.Build;
import android.view.View;

import collections.IndexedMap;

import compat.DelegateAdapter;
import compat.DelegateWrapper;
import compat.ViewHelper;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

import support.SharedState;

/**
 * Shared base whose fields are used by the map iterator, view tag and buffer reading members below.
 */
public abstract class KeyedTagIterator {
    public int index;
    public int lastReturned;

    public int modCount;

    public Object target;

    public KeyedTagIterator() {
        // Creates SharedState with argument 4 only when none exists yet, so later instances reuse
        // the first one.
        if (SharedState.instance == null) {
            SharedState.instance = new SharedState(4);
        }
    }

    /**
     * Skips the SharedState setup; the int argument is ignored.
     */
    public KeyedTagIterator(int variant) {}

    // Reads a 16-bit value from the buffer in target, or 0 when the offset is not below modCount.
    public int readShortOffset(int offset) {
        // Example: with lastReturned 8 and modCount 6, offset 4 reads the short at absolute
        // position 12, while offset 6 returns 0 without touching the buffer; the short is
        // sign-extended, so 0xFFFF reads as -1.
        return offset < this.modCount ? (int) ((ByteBuffer) this.target).getShort(this.lastReturned + offset) : 0;
    }

    public void checkForComodification() {
        // Catches map changes made other than through this iterator's remove, because remove
        // copies the map's new modCount back.
        if (((IndexedMap) this.target).modCount != this.modCount) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean hasNext() {
        // This compares slot positions only, so it can report true for a trailing empty slot
        // unless skipEmptySlots has run first.
        return this.index < ((IndexedMap) this.target).length;
    }

    // Advances index past slots that hold no entry.
    public void skipEmptySlots() {
        while (this.index < ((IndexedMap) this.target).length) {
            IndexedMap map = (IndexedMap) this.target;
            int position = this.index;
            // Example: slot states [-1, -1, 3] move index from 0 to 2 and stop there.
            if (map.slotStates[position] < 0) {
                this.index = position + 1;
                continue;
            }
            break;
        }
    }

    public void remove() {
        this.checkForComodification();
        // -1 means nothing was returned since the last remove, so two removes in a row fail here.
        if (this.lastReturned == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }

        IndexedMap map = (IndexedMap) this.target;
        map.checkMutable();
        map.removeEntryAt(this.lastReturned);
        // Clearing lastReturned blocks a second removal of the same entry, and copying the map's
        // modCount keeps this iterator's own removal from tripping checkForComodification.
        this.lastReturned = -1;
        this.modCount = map.modCount;
    }

    public void setAccessibilityDelegateCompat(final View view, Object tagValue) {
        // Here lastReturned holds the minimum SDK level; at or above it the subclass's setTagValue
        // handles everything and nothing below runs.
        if (Build.VERSION.SDK_INT >= this.lastReturned) {
            this.setTagValue(view, tagValue);
            return;
        }
        Object currentValue;
        if (Build.VERSION.SDK_INT >= this.lastReturned) {
            currentValue = this.getTagValue(view);
        } else {
            // The stored tag under key index counts only if it is an instance of the Class in
            // target; any other value is treated as null.
            currentValue = view.getTag(this.index);
            if (!((Class<?>) this.target).isInstance(currentValue)) {
                currentValue = null;
            }
        }
        // Nothing changes when the subclass reports old and new values as equal.
        if (!this.isTagValueDifferent(currentValue, tagValue)) {
            return;
        }
        View.AccessibilityDelegate delegate = ViewHelper.getAccessibilityDelegate(view);
        // Reuses the wrapper held by an existing DelegateAdapter, wraps any other delegate, and
        // falls back to an empty DelegateWrapper when the view has none, so a non-null wrapper is
        // always installed.
        DelegateWrapper wrapper;
        if (delegate == null) {
            wrapper = null;
        }
        else if (!(delegate instanceof DelegateAdapter)) {
            wrapper = new DelegateWrapper(delegate);
        }
        else {
            wrapper = ((DelegateAdapter) delegate).wrapper;
        }
        if (wrapper == null) {
            wrapper = new DelegateWrapper();
        }

        ViewHelper.setAccessibilityDelegate(view, wrapper);
        view.setTag(this.index, tagValue);
        // Runs only after the tag is stored, passing modCount on to notifyStateChanged.
        ViewHelper.notifyStateChanged(view, this.modCount);
    }

    /**
     * Called only when the SDK level is at least lastReturned.
     */
    public abstract Object getTagValue(final View view);

    public abstract boolean isTagValueDifferent(final Object oldValue, final Object newValue);

    public abstract void setTagValue(final View view, final Object value);
}
