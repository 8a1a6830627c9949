/*
 * Renders and type-checks an output inscription that creates a new token, handing both jobs to the
 * TokenDescription held as its first child.
 */
package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

/**
 * Creates a token from a token description, <code>new(td)</code>.
 */
public class NewToken extends AbstractTokenTransition {

	public NewToken(OutputInscription container) {
		super(container);
	}


	/**
	 * The constructor adds no child, so a TokenDescription must be added before this is called;
	 * otherwise the get or the cast throws.
	 */
	public TokenDescription getTokenDescription() {
		return (TokenDescription) children.get(0);
	}


	@Override
	public String toString() {
		return "new(" + getTokenDescription() + ")";
	}


	@Override
	public DataType check(List<NetError> errors) {
		return getTokenDescription().check(errors);
	}

} // NewToken
