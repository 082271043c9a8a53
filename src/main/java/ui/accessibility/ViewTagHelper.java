package ui.accessibility;

/**
 * Declares no members of its own; everything it has is inherited from KeyedTagIterator.
 */
public final class ViewTagHelper extends KeyedTagIterator {
}
