package ui.accessibility;

/**
 * Declares no members of its own; everything it has is inherited from KeyedTagIterator, whose
 * tag accessors its subclasses implement.
 */
public abstract class ViewTagHelper extends KeyedTagIterator {
}
