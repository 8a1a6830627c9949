package gpal.parsers.expr;

import gpal.DataType;
import gpal.DummyParameterType;
import gpal.Entity;
import gpal.NestedNamedEntity;
import gpal.Parameter;
import gpal.Parameterizable;
import gpal.errors.NetError;
import gpal.errors.ParameterTypeMismatchError;
import gpal.errors.SyntaxError;
import gpal.errors.UndefinedParameterError;
import gpal.parsers.ast.ConstantExpression;

import java.util.List;

import antlr.ANTLRException;

/**
 * The value given to a parameter: a constant or <tt>$name</tt>, a parameter of
 * the enclosing definition (module or net).
 */
public class ParameterValue {

	/** The entity the value belongs to, marked by errors */
	protected Entity owner;

	protected String rawValue;

	/** The referred parameter's name (without '$'), null for a constant */
	protected String parameterName;

	protected ConstantExpression constant;

	/** The exception of the last parse, null if it succeeded */
	protected ANTLRException parseError;


	public ParameterValue(Entity owner, String rawValue) {
		this.owner = owner;
		this.rawValue = rawValue;
	}


	/**
	 * Parses the raw value. Never throws; a syntax error is kept for check().
	 */
	public void parse() {
		parameterName = null;
		constant = null;
		parseError = ExpressionContainer.run(rawValue, p -> p.parametervalue(this));
		if (parseError != null) {
			parameterName = null;
			constant = null;
		}
	}


	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}


	public void setConstant(ConstantExpression constant) {
		this.constant = constant;
	}


	public String getRawValue() {
		return rawValue;
	}


	public boolean isParameterRef() {
		return parameterName != null;
	}


	public String getParameterName() {
		return parameterName;
	}


	public ConstantExpression getConstant() {
		return constant;
	}


	/**
	 * Checks the value against the type of parameter <var>p</var>.
	 */
	public void check(Parameter p, List<NetError> errors) {
		if (parseError != null) {
			errors.add(new SyntaxError(owner, p, rawValue, parseError));
			return;
		}
		// an unknown type is reported by the parameter itself
		if (p.getType() instanceof DummyParameterType)
			return;
		DataType type;
		if (isParameterRef()) {
			Parameter q = getScope().getParameter(parameterName);
			if (q == null) {
				errors.add(new UndefinedParameterError(owner, p, parameterName));
				return;
			}
			type = q.getType();
		} else {
			type = constant.getDataType();
		}
		if (!type.canCastTo(p.getType()))
			errors.add(new ParameterTypeMismatchError(owner, p, type, p.getType()));
	}


	/**
	 * Returns the definition (module or net) whose parameters a <tt>$name</tt>
	 * refers to: the one whose values the owner's parent net holds.
	 */
	protected Parameterizable getScope() {
		if (owner instanceof Parameterizable)
			return (Parameterizable) owner;
		return ((NestedNamedEntity) owner).getParentNet().getValues().getDefinition();
	}


	/**
	 * Returns <tt>$name</tt> or the constant's text, the raw value if not parsed.
	 */
	@Override
	public String toString() {
		if (parameterName != null)
			return "$" + parameterName;
		return constant != null ? constant.toString() : rawValue;
	}

} // ParameterValue
