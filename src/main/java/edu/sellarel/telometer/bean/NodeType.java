/*
 * Five node kinds, from ROOT through PROJECT, SCORING and CELL to TELOMERE.
 */
package edu.sellarel.telometer.bean;

public enum NodeType {
  ROOT,
  PROJECT,
  SCORING,
  CELL,
  TELOMERE
}
