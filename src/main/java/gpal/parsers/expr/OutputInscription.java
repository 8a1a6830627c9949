package gpal.parsers.expr;

import gpal.OutputArc;
import gpal.errors.NetError;
import gpal.parsers.ast.AbstractTokenTransition;

import java.util.ArrayList;
import java.util.List;

/**
 * The inscription of an output arc: a transfer, copy, new or extract of a token.
 */
public class OutputInscription extends AbstractInscription {

	/** The parsed token transition, null if not parsed */
	protected AbstractTokenTransition tokenTransition;


	public OutputInscription(OutputArc arc) {
		super(arc);
	}


	@Override
	public void parse() {
		if (!run(p -> p.outputinscription(this))) {
			tokenTransition = null;
			multiplicity = null;
		}
	}


	/**
	 * Sets the token transition (called by the parser).
	 */
	public void set(AbstractTokenTransition tokenTransition) {
		this.tokenTransition = tokenTransition;
	}


	/**
	 * Returns the token transition, null if the inscription did not parse.
	 */
	public AbstractTokenTransition getTokenTransition() {
		return tokenTransition;
	}


	public OutputArc outputArc() {
		return (OutputArc) entity;
	}


	@Override
	public List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>();
		if (parseError != null) {
			errors.add(inscriptionError());
		} else if (tokenTransition != null) {
			tokenTransition.check(errors);
			tag(errors);
		}
		return errors;
	}


	@Override
	public String toString() {
		return tokenTransition == null ? text : multiplicityString() + tokenTransition.toString();
	}

} // OutputInscription
