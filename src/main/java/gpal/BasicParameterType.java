/*
 * Wraps each C++ base type as a ParameterType, keeping one shared instance per base type in a
 * static registry keyed by name; getTypeByName hands out these instances, and the type queries
 * forward to the wrapped base type.
 */
package gpal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BasicParameterType extends ParameterType
{
	protected CppBaseType basetype;
	protected static final Map<String, BasicParameterType> typesMap = 
	    new HashMap<String, BasicParameterType>();
	
	/**
	 * Fills the registry once at class load from the full list of base types, so each name always
	 * maps to the same instance.
	 */
	static 
	{
		Iterator<CppBaseType> it = CppBaseType.iterateAllTypes();
		while (it.hasNext())
		{
			CppBaseType type = it.next();
			typesMap.put(type.getName(), new BasicParameterType(type));
		}
	}

	protected BasicParameterType(CppBaseType basetype)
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
    
    public static BasicParameterType getTypeByName(String typename)
    {
    	BasicParameterType bpt = typesMap.get(typename);
		// An unknown name raises IllegalArgumentException instead of returning null.
		if (bpt == null)
			throw new IllegalArgumentException("Not a valid C++ base type: '" +
				typename + "'");
    	return bpt;
    }

	public boolean canCastTo(DataType other)
	{
		return basetype.canCastTo(other);
	}
}
