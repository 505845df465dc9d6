/*
 * TreeObject implementation with no members, so instances carry no state.
 */
package edu.sellarel.telometer.bean;

import edu.sellarel.telometer.interfce.TreeObject;

public class TreeRoot implements TreeObject {
}
