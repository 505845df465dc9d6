/*
 * JPA entity holding one telomere's position and the same six statistic fields as Stat, with each
 * row linked to exactly one Cell.
 */
package edu.sellarel.telometer.bean;

import edu.sellarel.telometer.interfce.Ided;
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
import lombok.ToString;

/**
 * The table-level unique constraint forbids two rows with the same cellId and telomereNumber, so
 * numbers must be unique within a cell.
 */
@Entity
@Table(
    uniqueConstraints=
        @UniqueConstraint(columnNames={"cellId", "telomereNumber"})
)
@Data
@ToString(exclude = "cell")
@Builder @AllArgsConstructor(access = AccessLevel.PACKAGE) @NoArgsConstructor
public class Telomere implements TreeObject, Ided {
    
    /*------------------------------------------------------------------------*\
    | Properties
    \*------------------------------------------------------------------------*/
    
    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    private Long id;
    
    // Required owning side of the cell link, stored in the cellId column; left out of toString so
    // printing a telomere never prints its cell.
    @ManyToOne
    @JoinColumn(
        name="cellId",
        nullable=false
    )
    private Cell cell;
    
    @Basic @Column(nullable=false)
    private int telomereNumber;
    
    // Every column here is non-nullable and primitive fields default to zero, so an unset value is
    // persisted as 0 rather than failing.
    @Basic @Column(nullable=false)
    private int x;
    
    @Basic @Column(nullable=false)
    private int y;

    @Basic @Column(nullable=false)
    private long sum;
    
    @Basic @Column(nullable=false)
    private int min;
    
    @Basic @Column(nullable=false)
    private int max;
    
    @Basic @Column(nullable=false)
    private int area;
    
    @Basic @Column(nullable=false)
    private long mean1000;
    
    @Basic @Column(nullable=false)
    private long stddev1000;
}
