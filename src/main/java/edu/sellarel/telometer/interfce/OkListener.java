/*
 * Callback that receives a value of type T when OK is clicked.
 */
package edu.sellarel.telometer.interfce;

public interface OkListener<T> {

    void okayButtonClicked(T t);

}
