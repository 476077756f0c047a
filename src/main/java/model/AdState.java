/*
 * One value for each MediatedAdsListener event: click, impression, open, close and leaving the
 * app.
 */
package model;

public enum AdState {
    CLICKED, IMPRESSION, OPENED, CLOSED, LEFT_APPLICATION
}
