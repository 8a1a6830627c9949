package gpal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a C/C++ base type.
 */
public class CppBaseType implements DataType {

	//-----  Attributes  ----------------------------------------------------

	/** Name of the type in C/C++ */
	private String cppTypename;
	/** Name of the type in SQL */
	private String sqlTypename;

	/** Unique name of the type independent of C/C++ or SQL implementation */
	private String name;

	/** Default constructor invocation expression */
	private String defaultCtor;

	/** Parseable default value of this type */
	private String defaultValue;


	//-----  Static fields --------------------------------------------------

	private static final List<CppBaseType> allBaseTypes =
		new ArrayList<CppBaseType>();

	/**
	 * The static block below runs after these constants are built. It must stay after them in the
	 * file, or it would add nulls to both collections.
	 */
	private static final Map<String,CppBaseType> baseTypesMap =
		new HashMap<String,CppBaseType>();

	/**
	 * Arguments are model name, C++ name, SQL type, default-constructor expression and default
	 * value. For INT, the model name "int" maps to the C++ type "long".
	 */
	public static final CppBaseType INT =
		new CppBaseType("int", "long", "SQL_C_SLONG", "(0)", "0");

	public static final CppBaseType BOOL =
		new CppBaseType("bool", "bool", "SQL_C_BIT", "(false)", "false");

	public static final CppBaseType REAL =
		new CppBaseType("real", "double", "SQL_C_DOUBLE", "(0)", "0.0");

	public static final CppBaseType STRING =
		new CppBaseType("string", "string", "SQL_C_CHAR", "(\"\")", "\"\"");

	/**
	 * The default value is a fixed parseable timestamp, while the constructor expression takes the
	 * current time.
	 */
	public static final CppBaseType DATETIME =
		new CppBaseType("DateTime", "DateTime", "SQL_C_TYPE_TIMESTAMP",
		                "((DateTime(NOW)))", "00:00:00@01/01/2004");

	static {
		// This insertion order is the order iterateAllTypes yields.
		allBaseTypes.add(INT);
		allBaseTypes.add(BOOL);
		allBaseTypes.add(REAL);
		allBaseTypes.add(STRING);
		allBaseTypes.add(DATETIME);

		// Keys are the model names from getName, not the C++ names, so looking up "long" or
		// "double" finds nothing.
		for (int idx=0; idx<allBaseTypes.size(); ++idx) {
			CppBaseType bt = allBaseTypes.get(idx);
			baseTypesMap.put(bt.getName(), bt);
		}
	}


	//-----  Constructors  --------------------------------------------------

	/**
	 * The private constructor initializes names
	 */
	private CppBaseType(
	                String name, String cppTypename, String sqlTypename,
	                String defaultCtor, String defaultValue) {
		super();
		this.name           = name;
		this.cppTypename    = cppTypename;
		this.sqlTypename    = sqlTypename;
		this.defaultCtor    = defaultCtor;
		this.defaultValue   = defaultValue;
	}


	//-----  Static methods  ------------------------------------------------

	/**
	 * Returns an iterator on all built-in types
	 */
	public static Iterator<CppBaseType> iterateAllTypes() {
		return allBaseTypes.iterator();
	}


	//-----  DataType implementation  ---------------------------------------

	@Override
	public String toString() {
		return name;
	}


	public String getCppTypename() {
		return cppTypename;
	}


	public String getName() {
		return name;
	}


	/**
	 * Determines if a given type name identifies a built-in type
	 */
	public static boolean isBaseType(String name) {
		// A null name yields false. getBaseTypeByName(null) yields null, since no null key is ever
		// stored.
		return (name!=null) && (baseTypesMap.get(name) != null);
	}


	/**
	 * Returns the singleton object representing the given built-in type name
	 * or <code>null</code> if <var>name</var> is not a built-in type name.
	 */
	public static CppBaseType getBaseTypeByName(String name) {
		return baseTypesMap.get(name);
	}


	public boolean equals(DataType other) {
		// Equality is by model name, so any DataType reporting "int" equals INT, not only this
		// singleton.
		return  other != null && (this == other || name.equals(other.getName()));
	}


	public boolean canCastTo(DataType other) {
		// Allowed casts are to the same type, to VOID, and both ways among int, real and bool.
		// String and DateTime cast only to themselves or VOID. other must not be null.
		return  equals(other)
		        || other.equals(OpaqueType.VOID)
		        || equals(INT)  && other.equals(REAL)
		        || equals(REAL) && other.equals(INT)
		        || equals(BOOL) && other.equals(INT)
		        || equals(BOOL) && other.equals(REAL)
		        || equals(REAL) && other.equals(BOOL)
		        || equals(INT)  && other.equals(BOOL);
	}


	public String getDefaultConstructor() {
		return defaultCtor;
	}


	/**
	 * Parseable textual representation of the default value of this
	 * C++ type.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}


	public String getSqlType() {
		return sqlTypename;
	}


} // CppBaseType
