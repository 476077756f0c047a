/*
 * Two fill modes, AUTO and MANUAL, with the same values as RefreshPolicy.
 */
package modes;

public enum FillMode {
    AUTO, MANUAL
}
