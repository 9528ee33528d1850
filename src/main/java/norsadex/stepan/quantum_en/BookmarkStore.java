package norsadex.stepan.quantum_en;

/** The bookmark in memory, as Chapter14 reads and writes it. */
public class BookmarkStore {
    /** Scroll position. */
    public static int e;
    /** Class name of the bookmarked activity. */
    public static String f;
    /** A restore is pending. */
    public static boolean g;
    /** A bookmark is set. */
    public static boolean h;
}
