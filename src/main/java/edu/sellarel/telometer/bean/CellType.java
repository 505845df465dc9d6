/*
 * A stored cell type, listed in the lookup tables; each scored Cell refers to the one its nucleus
 * entry holds. The database assigns the id, and the name is required and unique.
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
public class CellType implements Named {

	/**
	 * With IDENTITY the id stays null until the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Basic @Column(unique = true, nullable = false)
	private String name;

	@Override
	public String toString() {
		// Combo boxes and messages show the name alone.
		return name;
	}

}
