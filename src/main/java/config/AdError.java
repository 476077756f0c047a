/*
 * Why an ad load failed. MediationRegistry reports NO_FILL when no ad reached the unit.
 */
package config;

public enum AdError {
    NO_INTERNET, EMPTY_UNIT_ID, NO_FILL
}
