/*
 * Converts an object of type T into its String form.
 */
package edu.sellarel.telometer.interfce;

public interface Translator<T> {

    String objectToString(T t);

}
