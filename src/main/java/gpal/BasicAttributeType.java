/*
 * Wraps each C++ base type as a DataType for record attributes: a static registry keeps one shared
 * instance per base type, keyed by its name, and every DataType method forwards to the wrapped
 * base type.
 */
package gpal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BasicAttributeType implements DataType
{
	private CppBaseType basetype;
	protected static final Map<String, BasicAttributeType> typesMap = new HashMap<String, BasicAttributeType>();
	
	/**
	 * Runs once at class load, so the registry already holds an entry for every type CppBaseType
	 * lists before any lookup.
	 */
	static 
	{
		Iterator<CppBaseType> it = CppBaseType.iterateAllTypes();
		while (it.hasNext())
		{
			CppBaseType type = it.next();
			typesMap.put(type.getName(), new BasicAttributeType(type));
		}
	}

	protected BasicAttributeType(CppBaseType basetype)
	{
		this.basetype = basetype;
	}

	public String toString()
	{
		return this.basetype.toString();
	}
	
	public CppBaseType getCppType()
	{
	    return basetype;
	}

    /**
     * @see gpal.DataType#getName()
     */
    public String getName()
    {
        return basetype.getName();
    }

    /** 
     * @see gpal.DataType#getCppTypename()
     */
    public String getCppTypename()
    {
        return basetype.getCppTypename();
    }
    
    public static BasicAttributeType getTypeByName(String typename)
    {
    	BasicAttributeType bat = typesMap.get(typename);
		// Any name missing from the registry fails here; Attribute.prepare calls this only after
		// CppBaseType.isBaseType has accepted the name.
		if (bat == null)
			throw new IllegalArgumentException("Not a valid C++ base type: '" +
				typename + "'");
    	return bat;
    }

	public boolean canCastTo(DataType other)
	{
		return basetype.canCastTo(other);
	}

	public DataType getType()
	{
		return basetype;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is DataType.
	 */
	public boolean equals(DataType other)
	{
		return basetype.equals(other);
	}

	public String getDefaultConstructor()
	{
		return basetype.getDefaultConstructor();
	}

	public String getSqlType()
	{
		return basetype.getSqlType();
	}
	
	

}
