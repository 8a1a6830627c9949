package gpal;

import gpal.errors.NetError;
import gpal.errors.UnknownAttributeTypeError;

import java.util.List;

public class Attribute extends NestedNamedEntity
{
    private DataType type;
    private RecordTokentype tokentype;

    public Attribute(RecordTokentype tokentype, String name, DataType type) 
            throws SCPNException
    {
        // The name also serves as the id.
        super(name, name);
        this.type = type;
        this.tokentype = tokentype;
    }

    public DataType getType()
    {
        return type;
    }
    
    public Tokentype getTokentype()
    {
        return tokentype;
    }

    public void setType(String typename)
    {
        // Only stores a placeholder by name. prepare() resolves it.
        type = new DummyAttributeType(typename);
    }
    
    /**
     * Dump attribute as string.
     * 
     * @return String describing attribute
     */
    public String toString()
    {
        return "Attribute[" + type.getName() + " " + getName() + "]";
    }
    
    /**
     * Resolves a placeholder attribute type to a C++ base type or to a
     * record tokentype requested from the parent net.
     */
    public void prepare()
    {
        super.prepare();
        // A C++ base type takes precedence over a record tokentype of the same name. Names that
        // cannot be resolved stay as placeholders and are reported by check(). parentNet must be
        // set.
        if (type instanceof DummyAttributeType)
        {
            String typename = type.getName();
            if (CppBaseType.isBaseType(typename))
            {
                type = BasicAttributeType.getTypeByName(typename);
            }
            else
            {
                RecordTokentype tt = parentNet.findTokentypeByName(typename);
                if (tt != null)
                    type = new TokentypeAttributeType(tt);
            }
        }
    }

    /**
     * Checks if the type of the attribute could be resolved.
     * 
     * @see gpal.NestedNamedEntity#check()
     */
    public List<NetError> check()
    {
        List<NetError> errors = super.check();
        if (type instanceof DummyAttributeType)
            errors.add(new UnknownAttributeTypeError(tokentype, this, type.getName()));
        
        return errors;
    }    
}
