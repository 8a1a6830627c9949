package gpal.errors;

import gpal.RecordTokentype;

/**
 * This error comes up when there is an indefinite recursive reference to a record type.
 */
public class RecursiveRecordToketypeRefError extends NetError {
	/**
	 * Marks rtt; loop names one member of the cycle, not the whole cycle.
	 */
	public RecursiveRecordToketypeRefError( RecordTokentype rtt, RecordTokentype loop ){
		super( rtt, rtt, "Recursive RecordTokentype reference detected, loop include at least " + loop.getName() + "." );
	}
}
