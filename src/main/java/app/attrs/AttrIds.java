package app.attrs;

/**
 * Each array is its own list of attribute ids; android.R.attr.id appears in both themeAttrIds and
 * layoutAttrIds, so a change to it must be made in both.
 */
public abstract class AttrIds {
    public static final int[] themeAttrIds = {android.R.attr.id, 2130969009, 2130969088, 2130969101, 2130969311, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969691};
    public static final int[] colorAttrIds = {android.R.attr.name, android.R.attr.defaultValue, 2130968646, 2130969573};
    public static final int[] dimenAttrIds = {android.R.attr.autoVerify, 2130968578, 2130969497, 2130970030};
    public static final int[] flagAttrIds = {2130969789};
    public static final int[] layoutAttrIds = {android.R.attr.label, android.R.attr.id, 2130969698};
}
