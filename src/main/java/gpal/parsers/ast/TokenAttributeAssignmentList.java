package gpal.parsers.ast;

import gpal.DataType;
import gpal.RecordTokentype;
import gpal.errors.NetError;
import gpal.errors.UnexpectedAttributeAssignmentError;

import java.util.List;

/**
 * The assignments <code>a = ..; b = ..</code> of a token transfer or copy.
 */
public class TokenAttributeAssignmentList extends AbstractExpression {

	public TokenAttributeAssignmentList(AbstractExpression parent) {
		super(parent);
	}


	@Override
	public String toString() {
		return join("; ", false);
	}


	/**
	 * Checks the assignments against the output place's tokentype, which
	 * must be a record type.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		DataType type = TokenDescription.wantedType(this);
		if (type != null && !(type instanceof RecordTokentype)) {
			errors.add(new UnexpectedAttributeAssignmentError(getEntity(), type));
			return null;
		}
		super.check(errors);
		return type;
	}

} // TokenAttributeAssignmentList
