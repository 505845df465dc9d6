/*
 * A JPA entity for a named scoring tied to one project and one preset, with its background levels,
 * subtraction flag and creation time.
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
import javax.persistence.UniqueConstraint;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The table makes the pair of projectId and name unique, so a name can repeat across projects but
 * not within one.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = {"projectId", "name"}))
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Data @Builder
public class Scoring implements Named, TreeObject {
	
	@Id 
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	// A required link; its projectId column is part of the unique constraint on the table.
	@ManyToOne
	@JoinColumn(name = "projectId", nullable = false)
	private Project project;
	
	// A required reference, and many scorings may point at the same preset.
	@ManyToOne
	@JoinColumn(name = "presetId", nullable = false)
	private Preset preset;
	
	@Basic @Column(nullable = false)
	private String name;
	@Basic @Column(nullable = false)
	private int cyBackground;
	@Basic @Column(nullable = false)
	private int dapiBackground;
	// Primitive, so it is 0 when the builder never sets it.
	@Basic @Column(nullable = false)
	private long createdOn;
	@Basic @Column(nullable = false)
	private boolean isCy3Subtracted;

}
