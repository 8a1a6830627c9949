package gpal.parsers.ast;

import gpal.Attribute;
import gpal.DataType;
import gpal.RecordTokentype;
import gpal.errors.NetError;
import gpal.errors.UndefinedAttributeError;
import gpal.errors.UnexpectedAttributeNameError;

import java.util.List;

/**
 * Attribute step <code>.a</code> of a token reference; rendered in C++ as
 * <code>.get_a()</code>.
 */
public class TokenAttributeRef extends AbstractTokenRef {

	public TokenAttributeRef(AbstractTokenRef parent, String attr) {
		super(parent);
		setName(attr);
	}


	@Override
	public String toString() {
		return "." + name + super.toString();
	}


	@Override
	public String toCppString() {
		return ".get_" + name + "()" + super.toCppString();
	}


	/**
	 * Looks this attribute up in <var>type</var>, the type of the step
	 * before, and returns the type of the chain from here on.
	 */
	DataType check(List<NetError> errors, DataType type) {
		if (type == null)
			return null;
		if (!(type instanceof RecordTokentype)) {
			errors.add(new UnexpectedAttributeNameError(getEntity(), name));
			return null;
		}
		Attribute attr = ((RecordTokentype) type).findAttributeByName(name);
		if (attr == null) {
			errors.add(new UndefinedAttributeError(getEntity(), (RecordTokentype) type, name));
			return null;
		}
		return checkAttributes(errors, TokenDescription.valueType(attr.getType()));
	}

} // TokenAttributeRef
