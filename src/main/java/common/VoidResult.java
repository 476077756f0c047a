package common;

/** The one value of a callback that returns nothing. */
public enum VoidResult {
    INSTANCE
}
