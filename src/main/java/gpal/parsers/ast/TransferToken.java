package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

/**
 * Moves the input token to the output place, <code>x</code> or
 * <code>x(a = ..; b = ..)</code>.
 */
public class TransferToken extends InputTokenTransition {

	public TransferToken(OutputInscription container, String tokenName) {
		super(container, tokenName);
	}


	@Override
	public DataType check(List<NetError> errors) {
		return checkInputToken(errors, tokenName, false);
	}

} // TransferToken
