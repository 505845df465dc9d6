/*
 * Pairs one scoring with its lists of cells and telomeres.
 */
package edu.sellarel.telometer.bean;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data @Builder
public class ScoreResults {
	private Scoring scoring;
	private List<Cell> cells;
	private List<Telomere> telomeres;
}
