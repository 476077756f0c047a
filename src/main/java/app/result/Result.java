/*
 * Generic interface with no methods, typed by its parameter R.
 */
package app.result;

public interface Result<R> {

}
