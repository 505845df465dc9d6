/*
 * Pairs a Dimension with a Mask, with accessors, builder and equality generated by Lombok.
 */
package edu.sellarel.telometer.bean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
@NoArgsConstructor
public class ImageMask {

    private Dimension dimension;
    private Mask mask;
}
