package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.expr.Marking;

import java.util.List;

/**
 * Initial marking of a place: its TokenDescriptions, one per token.
 */
public class MarkingExpression extends AbstractExpression {

	public MarkingExpression(Marking container) {
		super(container);
	}


	@Override
	public String toString() {
		return join(", ", false);
	}


	/**
	 * Checks each token against the place's tokentype and returns that type.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		super.check(errors);
		return TokenDescription.wantedType(this);
	}

} // MarkingExpression
