package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;

import java.util.List;

/**
 * One of the built-in variables fireCount, ObjId, NOW and TAB.
 */
public class BuiltinVariable extends AbstractExpression {

	/** The name of the variable as written in the source */
	protected String name;


	public BuiltinVariable(AbstractExpression parent, String name) {
		super(parent);
		this.name = name;
	}


	@Override
	public String toString() {
		return name;
	}


	/**
	 * NOW becomes the current DateTime and TAB a tab string; fireCount and
	 * ObjId keep their names.
	 */
	@Override
	public String toCppString() {
		if (name.equals("NOW"))
			return "DateTime(NOW)";
		if (name.equals("TAB"))
			return "string(\"\\t\")";
		return name;
	}


	/**
	 * NOW is a DateTime, TAB a string, fireCount and ObjId are ints.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		if (name.equals("NOW"))
			return CppBaseType.DATETIME;
		if (name.equals("TAB"))
			return CppBaseType.STRING;
		return CppBaseType.INT;
	}

} // BuiltinVariable
