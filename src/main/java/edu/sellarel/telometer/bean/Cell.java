/*
 * JPA entity for one cell recorded under a Scoring, holding its rectangle, its lesion, cell and
 * tissue types, and stored intensity figures. The table constraint makes each name unique within
 * one scoring, so a duplicate name under the same scoringId fails on insert. Lombok supplies
 * accessors, equals, hashCode, a builder and a no-arg constructor.
 */
package edu.sellarel.telometer.bean;

import edu.sellarel.telometer.interfce.Named;
import edu.sellarel.telometer.interfce.TreeObject;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Entity
@Builder
@NoArgsConstructor
@AllArgsConstructor(access=AccessLevel.PACKAGE)
@Table(uniqueConstraints={
	@UniqueConstraint(columnNames={"scoringId", "name"})
})
public class Cell implements Named, TreeObject
{
	@Id @GeneratedValue(strategy= GenerationType.IDENTITY)
	private Long id;

	// Kept out of toString so printing a cell does not also print its whole parent Scoring.
	@ToString.Exclude
	@ManyToOne @JoinColumn(name="scoringId", nullable=false)
	private Scoring scoring;

	@Basic @Column(nullable=false)
	private String name;

	// The annotations apply to all four fields, so each becomes its own non-null column.
	@Basic @Column(nullable=false)
	private int x, y, width, height;

	@ManyToOne @JoinColumn(name="lesionTypeId", nullable=false)
	private LesionType lesionType;

	@ManyToOne @JoinColumn(name="cellTypeId", nullable=false)
	private CellType cellType;

	@ManyToOne @JoinColumn(name="tissueTypeId", nullable=false)
	private TissueType tissueType;

	@Basic @Column(nullable=true)
	private String notes;

	@Basic @Column(nullable=false)
	private long sum;

	@Basic @Column(nullable=false)
	private int area;

	@Basic @Column(nullable=false)
	private int min, max;

	@Basic @Column(nullable=false)
	private long stddev1000, mean1000, cy3Noise1000;

	// Boxed and nullable so a missing count can be stored, unlike the primitive columns above.
	@Basic @Column(nullable=true)
	private Integer cellCount;

	// JPA does not persist this field, but Lombok's equals and hashCode still include it.
	@Transient
	private TelomereStat telomereStat;
}
