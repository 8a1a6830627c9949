package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.RecordTokentype;
import gpal.errors.NetError;

import java.util.List;

/**
 * A literal: Integer, Long, Float, Double, String (with its quotes),
 * DateTime, Boolean, or NULL.
 */
public class ConstantExpression extends AbstractExpression {

	/** The value, null for NULL */
	protected Object value;


	public ConstantExpression(AbstractExpression parent) {
		super(parent);
	}


	public void setValue(Object value) {
		this.value = value;
	}


	/**
	 * Makes this the NULL literal.
	 */
	public void setNull() {
		value = null;
	}


	/**
	 * Returns the value, null for NULL.
	 */
	public Object getValue() {
		return value;
	}


	/**
	 * Returns the type of the value; NULL has the type {@link RecordTokentype#NULL}.
	 */
	public DataType getDataType() {
		if (value instanceof Integer || value instanceof Long)
			return CppBaseType.INT;
		if (value instanceof Float || value instanceof Double)
			return CppBaseType.REAL;
		if (value instanceof String)
			return CppBaseType.STRING;
		if (value instanceof DateTime)
			return CppBaseType.DATETIME;
		if (value instanceof Boolean)
			return CppBaseType.BOOL;
		return RecordTokentype.NULL;
	}


	/**
	 * Returns the literal in a form the lexer reads back to the same value.
	 */
	@Override
	public String toString() {
		if (value == null)
			return "NULL";
		if (value instanceof Long)
			return value + "L";
		if (value instanceof Float)
			return value + "f";
		return value.toString();
	}


	@Override
	public String toCppString() {
		if (value == null)
			return "NULL";
		if (value instanceof String)
			return "string(" + value + ")";
		if (value instanceof DateTime)
			return ((DateTime) value).toCppString();
		return toString();
	}


	@Override
	public DataType check(List<NetError> errors) {
		return getDataType();
	}

} // ConstantExpression
