/*
 * The refresh policy passed with each MediationRegistry.retrieveAd call, either AUTO or MANUAL.
 */
package config;

public enum RefreshPolicy {
    AUTO, MANUAL
}
