package gpal;

/**
 * Represents the 'void' data type as for functions, which do not return
 * anything.
 */
public class OpaqueType implements DataType {

	public static final OpaqueType VOID = new OpaqueType();
	
	@Override
	public String getName() {
		return "void";
	}
	
	@Override
	public String getCppTypename() {
		return "void";
	}

	@Override
	public boolean canCastTo(DataType other) {
		// Every cast from void is accepted.
		return true;
	}

	@Override
	public boolean equals(DataType other) {
		// Every OpaqueType instance compares equal, not only VOID.
		return other instanceof OpaqueType;
	}
	
	@Override
	public String getDefaultConstructor() {
		return "()";
	}
	
	@Override
	public String getSqlType() {
		return "SQL_C_ULONG";
	}

}
