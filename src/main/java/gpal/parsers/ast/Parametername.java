package gpal.parsers.ast;

import gpal.BasicParameterType;
import gpal.DataType;
import gpal.Net;
import gpal.Parameter;
import gpal.Replication;
import gpal.errors.NetError;
import gpal.errors.UndefinedParameterError;
import gpal.modules.InlinedImplementation;
import gpal.modules.ModuleImplementation;
import gpal.parsers.expr.ParameterValue;

import java.util.List;

/**
 * A reference <code>$name</code> to a parameter of the enclosing net or module.
 */
public class Parametername extends Identifier {

	/**
	 * @param name  The parameter name without the '$'.
	 */
	public Parametername(AbstractExpression parent, String name) {
		super(parent);
		setName(name);
	}


	/**
	 * Returns the referenced parameter, null if undefined.
	 */
	protected Parameter getParameter() {
		if (getEntity() == null)
			return null;
		return getEntity().getParentNet().getValues().getDefinition().getParameter(name);
	}


	/**
	 * Follows the value of this parameter: the value the net supplies, else
	 * the parameter's default; for a value <code>$q</code> of an inlined
	 * module instance on to q one level up. A module implementation supplies
	 * no values; there the default is taken only if <var>defaults</var> is set.
	 *
	 * @return  the constant found, null if none.
	 */
	private ConstantExpression resolve(boolean defaults) {
		if (getEntity() == null)
			return null;
		Net net = getEntity().getParentNet();
		String n = name;
		while (true) {
			while (net instanceof Replication && !(net instanceof InlinedImplementation))
				net = net.getParentNet();
			Parameter p = net.getValues().getDefinition().getParameter(n);
			ParameterValue v = p == null ? null : net.getValues().get(p);
			if (v == null && p != null && (defaults || !(net instanceof ModuleImplementation)))
				v = p.getDefaultValue();
			if (v == null || !v.isParameterRef())
				return v == null ? null : v.getConstant();
			if (!(net instanceof InlinedImplementation))
				return null;
			n = v.getParameterName();
			net = net.getParentNet();
		}
	}


	/**
	 * Returns the bound value; <code>$name</code> if there is none, as inside
	 * a module implementation, whose instances supply the values.
	 */
	@Override
	public String toString() {
		ConstantExpression value = resolve(false);
		return value != null ? value.toString() : "$" + name;
	}


	/**
	 * Returns the C++ form of the value, the default value if none is bound.
	 * An int value is written as a real, as the parser reads whole numbers in
	 * expressions, so that it computes the same before and after inlining.
	 */
	@Override
	public String toCppString() {
		ConstantExpression value = resolve(true);
		if (value != null && value.getValue() instanceof Integer)
			return String.valueOf(((Integer) value.getValue()).doubleValue());
		return value != null ? value.toCppString() : "$" + name;
	}


	/**
	 * Returns the parameter's type; an undefined name raises an
	 * UndefinedParameterError.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		Parameter p = getParameter();
		if (p == null) {
			errors.add(new UndefinedParameterError(getEntity(), name));
			return null;
		}
		return p.getType() instanceof BasicParameterType ? ((BasicParameterType) p.getType()).getCppType() : null;
	}

} // Parametername
