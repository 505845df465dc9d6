/*
 * Contract for dialogs that can be shown, closed and given an OK listener.
 */
package edu.sellarel.telometer.interfce;

public interface Dialogable {

    void display();
    void dispose();
    void setOkListener(OkListener okListener);

}
