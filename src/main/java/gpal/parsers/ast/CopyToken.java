package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

/**
 * Puts a copy of the input token on the output place, <code>copy x</code> or
 * <code>copy x(a = ..; b = ..)</code>.
 */
public class CopyToken extends InputTokenTransition {

	public CopyToken(OutputInscription container, String tokenName) {
		super(container, tokenName);
	}


	@Override
	public String toString() {
		return "copy " + super.toString();
	}


	@Override
	public DataType check(List<NetError> errors) {
		return checkInputToken(errors, tokenName, true);
	}

} // CopyToken
