package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

/**
 * Moves the input token to the output place, <code>x</code> or
 * <code>x(a = ..; b = ..)</code>.
 */
public class TransferToken extends AbstractTokenTransition {

	/** The input inscription name of the token */
	protected String tokenName;


	public TransferToken(OutputInscription container, String tokenName) {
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


	@Override
	public String toString() {
		return tokenName + (children.isEmpty() ? "" : "(" + getAssignList() + ")");
	}


	@Override
	public DataType check(List<NetError> errors) {
		return checkInputToken(errors, tokenName, false);
	}

} // TransferToken
