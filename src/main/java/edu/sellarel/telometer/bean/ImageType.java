/*
 * Names the kinds of image that can be handled, from raw channels to annotated results.
 */
package edu.sellarel.telometer.bean;

public enum ImageType {
    CY3, DAPI, MASKED_CY3, COMBINED, ANNOTATED
}
