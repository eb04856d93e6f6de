package app.core;

public final class StringInterner {

    /** Appends the interned string to the builder and returns the builder's content. */
    public static String appendInterned(String str, StringBuilder sb) {
        sb.append(str.intern());
        return sb.toString();
    }

}
