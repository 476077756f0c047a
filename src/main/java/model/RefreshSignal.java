package model;

/** Tells observers that the ad may be refreshed. */
public final class RefreshSignal {
}
