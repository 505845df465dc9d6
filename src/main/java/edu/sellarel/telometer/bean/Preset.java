/*
 * A JPA entity holding a uniquely named set of integer parameters, whose database key is generated
 * on insert.
 */
package edu.sellarel.telometer.bean;

import edu.sellarel.telometer.interfce.Named;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Data @Builder
public class Preset implements Named {

	/**
	 * Stays null until the entity is persisted, when the identity column assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	/**
	 * Unique and required, so saving a second preset with an existing name fails at the database.
	 */
	@Basic @Column(unique = true, nullable = false)
	private String name;
	@Basic @Column(nullable = false)
	private int minSpotSize;
	@Basic @Column(nullable = false)
	private int maxSpotSize;
	@Basic @Column(nullable = false)
	private int rollingBallSize;
	@Basic @Column(nullable = false)
	private long despeckleRatio1000;
	
	/**
	 * Returns only the name, so any text rendering of a preset shows its name.
	 */
	@Override
	public String toString() {
		return name;
	}
	
}
