/*
 * The outcome AssetManager posts to the main thread: a status, plus the last URL failure if there
 * was one.
 */
package assets;

public final class AssetResult {
    public final AssetStatus status;
    /** What failed, or null. */
    public final String error;

    public AssetResult(AssetStatus status, String error) {
        this.status = status;
        this.error = error;
    }
}
