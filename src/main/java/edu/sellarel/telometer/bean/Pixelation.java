/*
 * Holds a list of integer pixel values, with Lombok supplying accessors, equality and a builder.
 */
package edu.sellarel.telometer.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Data @Builder
public class Pixelation {
	private List<Integer> pixels;
	
	/**
	 * Builds a new instance over a fresh ArrayList of the same elements, so edits to the copy's
	 * list leave the source unchanged.
	 */
	public static Pixelation copy(Pixelation pixelation) {
		return Pixelation.builder()
				.pixels(new ArrayList<>(pixelation.getPixels()))
				.build();
	}
}
