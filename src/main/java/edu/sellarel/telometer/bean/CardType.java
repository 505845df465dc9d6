/*
 * Fixed set of card kinds; declaration order fixes each constant's ordinal.
 */
package edu.sellarel.telometer.bean;

public enum CardType
{
	NONE,
	THRESHOLDER,
	ADD_NUCLEII,
	GATHER_INFO,
	REMOVE_HALOS,
	COMPLETE;
}
