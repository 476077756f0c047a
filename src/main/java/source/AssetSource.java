package source;

/** Where an app's ad assets come from. */
public final class AssetSource {
}
