package gpal.parsers.ast;

import gpal.parsers.expr.OutputInscription;

/**
 * Puts an input token, named by its input inscription, on the output place,
 * with optional attribute assignments as the only child.
 */
public abstract class InputTokenTransition extends AbstractTokenTransition {

	/** The input inscription name of the token */
	protected String tokenName;


	public InputTokenTransition(OutputInscription container, String tokenName) {
		super(container);
		this.tokenName = tokenName;
	}


	public String getTokenName() {
		return tokenName;
	}


	/**
	 * Returns the attribute assignments, null if there are none.
	 */
	public TokenAttributeAssignmentList getAssignList() {
		return children.isEmpty() ? null : (TokenAttributeAssignmentList) children.get(0);
	}


	/**
	 * Returns the token name, followed by the assignments in parentheses if there are any.
	 */
	@Override
	public String toString() {
		return tokenName + (children.isEmpty() ? "" : "(" + getAssignList() + ")");
	}

} // InputTokenTransition
