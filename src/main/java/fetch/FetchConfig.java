/*
 * Holds the fetch priorities. IMMEDIATE is the one TemplateManagerBridge asks for.
 */
package fetch;

public final class FetchConfig {
    public enum FetchPriority {
        IMMEDIATE
    }
}
