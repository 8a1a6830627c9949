package gpal.parsers.ast;

import gpal.AbstractTransition;
import gpal.DataType;
import gpal.InputArc;
import gpal.errors.InvalidContextForTokennameError;
import gpal.errors.NetError;
import gpal.errors.UndefinedInscriptionError;
import gpal.parsers.expr.ExpressionContainer;

import java.util.List;

/**
 * Reference to the token bound to an input inscription, <code>x</code>, the
 * head of <code>x.a.b</code>. In C++ it is the variable <code>token_x</code>.
 */
public class TokenRef extends AbstractTokenRef {

	public TokenRef(Expression parent, String name) {
		super(parent);
		setName(name);
	}


	@Override
	public String toString() {
		return name + super.toString();
	}


	/**
	 * Returns <code>(*token_x)</code> followed by <code>.get_a()</code> per
	 * attribute.
	 */
	@Override
	public String toCppString() {
		return "(*token_" + name + ")" + super.toCppString();
	}


	/**
	 * Resolves the token from the input arcs of the transition and returns
	 * the type of the whole chain. The tokens of a filter are resolved by the
	 * filtered reference, which knows their place or transition.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		ExpressionContainer c = getContainer();
		if (c == null || "bindingFilter".equals(c.getName()) || "tokenFilter".equals(c.getName()))
			return null;
		AbstractTransition t = c.getTransition();
		if (t == null) {
			errors.add(new InvalidContextForTokennameError(getEntity(), name));
			return null;
		}
		InputArc arc = t.getInputArcByInscriptionName(name);
		if (arc == null) {
			errors.add(new UndefinedInscriptionError(getEntity(), name));
			return null;
		}
		return checkAttributes(errors, TokenDescription.valueType(arc.getPlace().getTokentype()));
	}


	/**
	 * Adds this head reference.
	 */
	@Override
	public void collectTokenRefs(List<TokenRef> refs) {
		refs.add(this);
	}

} // TokenRef
