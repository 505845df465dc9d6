/*
 * Groups a project, tag, preset, background levels and threshold into one builder-made value.
 */
package edu.sellarel.telometer.bean;

import lombok.Builder;
import lombok.Data;

@Data @Builder
public class ScoreParams {
	private Project project;
	private String tag;
	private Preset preset;
	private boolean isCy3Subtracted;
	private int cy3Background;
	private int dapiBackground;
	private int thresholdValue;
}
