package gpal.errors;

import gpal.Entity;
import gpal.RecordTokentype;

/**
 *
 * This error is a type check error originating from the attribute declaration
 * of a record tokentype.
 * It concerns the type used for an attribute.
 * @see RecordTokentype
 */
public class UnknownAttributeTypeError extends NetError {
    
    /**
     * The record tokentype is the node and ie is the entity marked.
     */
    public UnknownAttributeTypeError( RecordTokentype rtt, Entity ie, String typename ) {
        super(rtt, ie, "Undefined attribute type: '"+typename+"'");
    }

}
