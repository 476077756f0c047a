/*
 * Whether an ad's uii is open or closed.
 */
package model;

public enum UiiState {
    OPEN, CLOSE
}
