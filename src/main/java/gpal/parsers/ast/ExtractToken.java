package gpal.parsers.ast;

import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.TypemismatchError;
import gpal.parsers.expr.OutputInscription;

import java.util.List;

/**
 * Creates a token from an attribute of an input token,
 * <code>extract x.a</code>.
 */
public class ExtractToken extends AbstractTokenTransition {

	/**
	 * The token reference becomes the single child.
	 */
	public ExtractToken(OutputInscription container, TokenRef tokenRef) {
		super(container);
		add(tokenRef);
	}


	public TokenRef getTokenRef() {
		return (TokenRef) children.get(0);
	}


	@Override
	public String toString() {
		return "extract " + getTokenRef();
	}


	/**
	 * The referenced value must fit the output place's tokentype.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		DataType found = getTokenRef().check(errors);
		DataType wanted = TokenDescription.wantedType(this);
		if (wanted != null && found != null && !found.canCastTo(wanted)) {
			errors.add(new TypemismatchError(getEntity(), wanted, found));
			return null;
		}
		return found;
	}

} // ExtractToken
