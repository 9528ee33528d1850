/*
 * Static fields that carry bookmark state between the launcher and the chapter screens while the
 * process lives.
 */
package norsadex.stepan.quantum_en;

/** The bookmark in memory, as Chapter14 reads and writes it. */
public class BookmarkStore {
    public static int scrollPosition;
    /** Class name of the bookmarked activity. */
    public static String activityName;
    public static boolean restorePending;
    public static boolean bookmarked;
}
