/* Stand-in for TextJustify's alignment enum, which no registry serves: the values Chapter14 uses. */
package com.bluejamesbond.text.style;

public enum TextAlignment {
    JUSTIFIED, LEFT, RIGHT
}
