package gpal.parsers.expr;

import gpal.Parameter;
import gpal.Parameterizable;
import gpal.errors.NetError;
import gpal.errors.NotAConstantInDefaultValue;

import java.util.List;

/**
 * The default value of a parameter, which must be a constant.
 */
public class ParameterDefaultValue extends ParameterValue {

	public ParameterDefaultValue(Parameterizable parent, String rawValue) {
		super(parent, rawValue);
	}


	@Override
	public void check(Parameter p, List<NetError> errors) {
		if (isParameterRef())
			errors.add(new NotAConstantInDefaultValue(owner, p));
		else
			super.check(p, errors);
	}

} // ParameterDefaultValue
