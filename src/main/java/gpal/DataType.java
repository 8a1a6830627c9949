package gpal;

/**
 * Represents data types independent of their C/C++/SQL implementation.
 */
public interface DataType {

	/**
	 * Returns the name of this data type. For built-in types and one dimensional
	 * array types this is equal to its C/C++/SQL implementation name.
	 */
	public String getName();


	/**
	 * Returns the name of this type in a C/C++ implementation.
	 */
	public String getCppTypename();


	/**
	 * Returns true if any object of a value of the type on which this method is
	 * called can be coerced into the type given by <var>targetType</var>,
	 * otherwise false is returned.
	 * <p>
	 * The result of calling this method is independent from any object or
	 * expression of the type for which this is called. It just reflects the
	 * ability to coerce the type, not the value of the type.
	 *
	 * @param  targetType  The type this is checked to be castable to.
	 */
	public boolean canCastTo(DataType targetType);


	/**
	 * Test if two datatypes represent the same type. This relation is reflexiv,
	 * symmetric and transitive.
	 */
	public boolean equals(DataType dataType);


	/**
	 * Returns an expression that calls the given type's default constructor.
	 * For example, the <tt>int</tt> type's default constructor is <tt>(0)</tt>.
	 */
	public String getDefaultConstructor();


	/**
	 * Returns the SQL type name that corresponds to this type.
	 */
	public String getSqlType();

} // DataType
