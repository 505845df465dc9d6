/*
 * Stores mask membership as one flat boolean per position, alongside its Dimension.
 */
package edu.sellarel.telometer.bean;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class Mask {

    private List<Boolean> bools;
    private Dimension dimension;

    /**
     * Reads the flat list directly, so a position outside 0 to size() minus one throws
     * IndexOutOfBoundsException.
     */
    public boolean isPositionInMask(final int position) {
        return bools.get(position);
    }

    public int size() {
        return bools.size();
    }
}
