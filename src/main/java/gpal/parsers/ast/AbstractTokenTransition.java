package gpal.parsers.ast;

import gpal.AbstractTransition;
import gpal.DataType;
import gpal.InputArc;
import gpal.errors.InvalidMultiplicityError;
import gpal.errors.NetError;
import gpal.errors.TypemismatchError;
import gpal.errors.UndefinedInscriptionError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

/**
 * Root of an output inscription: what puts a token on the output place.
 */
public abstract class AbstractTokenTransition extends AbstractExpression {

	public AbstractTokenTransition(OutputInscription container) {
		super(container);
	}


	/**
	 * Checks a transferred or copied input token <var>tokenName</var>: the
	 * input inscription must exist, its multiplicity must fit the output's
	 * and its place's tokentype the output place's. Then checks the
	 * children. Returns the token's type.
	 */
	protected DataType checkInputToken(List<NetError> errors, String tokenName, boolean copy) {
		AbstractTransition t = getContainer().getTransition();
		if (t == null)
			return null;
		InputArc arc = t.getInputArcByInscriptionName(tokenName);
		if (arc == null) {
			errors.add(new UndefinedInscriptionError(getEntity(), tokenName));
			return null;
		}
		int in = arc.getInputInscription().getMultiplicity();
		int out = ((OutputInscription) getContainer()).getMultiplicity();
		if (in != out && (in > 1 || !copy))
			errors.add(new InvalidMultiplicityError(getEntity(), tokenName, out, in));
		DataType wanted = TokenDescription.wantedType(this);
		DataType found = TokenDescription.valueType(arc.getPlace().getTokentype());
		if (wanted != null && found != null && !found.canCastTo(wanted)) {
			errors.add(new TypemismatchError(getEntity(), wanted, found));
			return null;
		}
		super.check(errors);
		return found;
	}

} // AbstractTokenTransition
