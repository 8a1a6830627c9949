package gpal;

/**
 * Wraps a C++ base type. Unlike the attribute and parameter types, instances are not cached.
 */
public class BasicTokentype implements Tokentype
{
    private CppBaseType type;

    /**
     * Constructor for C++ base types like int or int64.
     *
     * @param type value for this tokentype.
     */
    public BasicTokentype(CppBaseType type)
    {
        this.type = type;
    }

    /*
     * (non-Javadoc)
     *
     * @see gpal.Tokentype#getName()
     */
    public String getName()
    {
        return type.getName();
    }

    /*
     * (non-Javadoc)
     *
     * @see gpal.Tokentype#getCppTypename()
     */
    public String getCppTypename()
    {
        return type.getCppTypename();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("BasicTokentype[").append(this.type).append("]");

        return buf.toString();
    }
    
    /**
     * @see gpal.DataType#equals(gpal.DataType)
     */
    public boolean equals(DataType other)
    {
        // Equality is by name only, so any DataType with the same name matches. This overloads
        // equals rather than overriding it, and other must not be null.
        return this.getName().equals(other.getName());
    }

    public boolean canCastTo(DataType other)
    {
        return type.canCastTo(other);
    }

    /** 
     * @see gpal.DataType#getDefaultConstructor()
     */
    public String getDefaultConstructor()
    {
        return type.getDefaultConstructor();
    }

    public String getSqlType()
    {
        return type.getSqlType();
    }
}
