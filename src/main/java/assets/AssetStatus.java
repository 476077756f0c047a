/*
 * SUCCESS when every URL was already cached or has just been saved, FAILURE otherwise.
 */
package assets;

public enum AssetStatus {
    SUCCESS, FAILURE
}
