/*
 * Pairs a column name with the Translator used for values of type T; Lombok provides accessors and
 * a builder.
 */
package edu.sellarel.telometer.bean;

import edu.sellarel.telometer.interfce.Translator;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ColumnSpec<T>
{
	String columnName;
	Translator<T> translator;
}
