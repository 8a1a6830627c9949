package gpal.parsers.expr;

import gpal.InputArc;
import gpal.errors.NetError;

import java.util.ArrayList;
import java.util.List;

/**
 * The inscription of an input arc, e.g. "x" or "3'x": the name under which
 * the transition sees the tokens taken.
 */
public class InputInscription extends AbstractInscription {

	/** The token variable name, null if not parsed */
	protected String varname;


	public InputInscription(InputArc arc) {
		super(arc);
	}


	@Override
	public void parse() {
		if (!run(p -> p.inputinscription(this))) {
			varname = null;
			multiplicity = null;
		}
	}


	/**
	 * Sets the token variable name (called by the parser).
	 */
	public void setName(String varname) {
		this.varname = varname;
	}


	/**
	 * Returns the token variable name, null if the inscription did not parse.
	 */
	public String getVarname() {
		return varname;
	}


	@Override
	public List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>();
		if (parseError != null)
			errors.add(inscriptionError());
		return errors;
	}


	@Override
	public String toString() {
		return varname == null ? text : multiplicityString() + varname;
	}

} // InputInscription
