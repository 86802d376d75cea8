/*
 * Holds eight static integer arrays of attribute ids as literal values. Each array keeps its
 * elements in a fixed order, and the field names give the array sizes.
 */
package app.calrilor.handlers;

/**
 * Generated styleable attribute id arrays.
 */
public class StyleableIds {
    public static final int[] singleAttrMid = {2130969534};
    public static final int[] threeAttrs = {2130968706, 2130968957, 2130969376};
    public static final int[] singleAttrLow = {2130969207};
    public static final int[] twoAttrs = {2130969484, 2130969762};
    public static final int[] singleAttrHigh = {2130969650};
    public static final int[] fourAttrs = {2130968705, 2130968709, 2130968915, 2130969607};
    public static final int[] frameworkAndAppAttrs = {16843692, 2130968625, 2130968634, 2130968665, 2130968667, 2130968669, 2130968670, 2130968671, 2130968681, 2130969108, 2130969130, 2130969135, 2130969137, 2130969183, 2130969661, 2130969702, 2130969763, 2130969792};
    public static final int[] eightAttrs = {2130969147, 2130969332, 2130969413, 2130969483, 2130969754, 2130969755, 2130969756, 2130969892};
}
