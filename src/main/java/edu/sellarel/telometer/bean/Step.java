/*
 * Named stages from START to COMPLETE, several paired as a step and its PROCESS_ step; reordering
 * constants changes their ordinals and compareTo results.
 */
package edu.sellarel.telometer.bean;

public enum Step {
    START,
    PRECHECK,
    GATHER_INFO,
    PROCESS_INFO,
    SELECT_CY3_IMAGE,
    SELECT_DAPI_IMAGE,
    NORMALIZE_CY3_IMAGE,
    PROCESS_NORMALIZE_CY3_IMAGE,
    NORMALIZE_DAPI_IMAGE,
    PROCESS_NORMALIZE_DAPI_IMAGE,
    ROLLING_BALL_BACKGROUND_SUBTRACT,
    PROCESS_ROLLING_BALL_BACKGROUND_SUBTRACT,
    THRESHOLDING,
    PROCESS_THRESHOLDING,
    ADD_NUCLEII,
    REMOVE_HALOS,
    COMPLETE;
}
