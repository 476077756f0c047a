/*
 * Scopes a uii event can be tracked under; UNIT is the only one.
 */
package tracking;

public enum UiiScope {
    UNIT
}
