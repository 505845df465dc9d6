/*
 * Holds an image's Pixelation and Dimension; the all-args constructor is package-private, so code
 * outside this package builds instances through the builder or setters.
 */
package edu.sellarel.telometer.bean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access=AccessLevel.PACKAGE)
public class Image
{
	private Pixelation pixelation;
	private Dimension dimension;
}
