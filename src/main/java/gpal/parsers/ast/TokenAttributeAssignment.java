package gpal.parsers.ast;

import gpal.DataType;
import gpal.RecordTokentype;
import gpal.errors.NetError;
import gpal.errors.UndefinedAttributeError;
import gpal.errors.UnexpectedAttributeNameError;

import java.util.Iterator;
import java.util.List;

/**
 * Assignment <code>a = td</code> of a token description to an attribute; the
 * description is the single child.
 */
public class TokenAttributeAssignment extends AbstractExpression {

	/** The attribute name, set after the value is parsed */
	protected String attribute;


	public TokenAttributeAssignment(AbstractExpression parent) {
		super(parent);
	}


	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}


	public String getAttributeName() {
		return attribute;
	}


	public TokenDescription getTokenDescription() {
		return (TokenDescription) children.get(0);
	}


	@Override
	public String toString() {
		return attribute + " = " + getTokenDescription();
	}


	/**
	 * Checks that the attribute exists in the record type and is assigned
	 * only once, then checks the value against the attribute's type.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		DataType rtt = TokenDescription.wantedType(parent);
		if (rtt instanceof RecordTokentype && ((RecordTokentype) rtt).findAttributeByName(attribute) == null)
			errors.add(new UndefinedAttributeError(getEntity(), (RecordTokentype) rtt, attribute));
		for (Iterator<AbstractExpression> it = parent.iterateChildren(); it.hasNext();) {
			AbstractExpression c = it.next();
			if (c == this)
				break;
			if (attribute.equals(((TokenAttributeAssignment) c).getAttributeName())) {
				errors.add(new UnexpectedAttributeNameError(getEntity(), attribute));
				break;
			}
		}
		return getTokenDescription().check(errors);
	}

} // TokenAttributeAssignment
