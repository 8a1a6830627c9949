/*
 * Wraps a RecordTokentype so it can serve as a DataType, for example as an attribute's type. Name,
 * C++ and SQL type names, cast and equality checks and the default constructor all come from the
 * wrapped tokentype.
 */
package gpal;

public class TokentypeAttributeType implements DataType {
    
    protected RecordTokentype tokentype;
    
    public TokentypeAttributeType(RecordTokentype tokentype) {
        // Every forwarding method dereferences this field, so the tokentype passed in must not be
        // null.
        this.tokentype = tokentype;
    }

    public @Override
    String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("TokentypeAttributeType[").append(tokentype.getName()).append("]");

        return buf.toString();
    }

    /**
     * Returns the wrapped tokentype.
     * 
     * @return the tokentype
     */
    public RecordTokentype getTokentype() {
        return tokentype;
    }

    public @Override
    String getName() {
        return tokentype.getName();
    }

    public @Override
    String getCppTypename() {
        return tokentype.getCppTypename();
    }

    public @Override
    boolean canCastTo(DataType dataType) {
        return tokentype.canCastTo(dataType);
    }

    public @Override
    boolean equals(DataType dataType) {
        // Compares the wrapped tokentype, not this wrapper, with the argument.
        return tokentype.equals(dataType);
    }

    public @Override
    String getDefaultConstructor() {
        return getTokentype().getDefaultConstructor();
    }

    public @Override
    String getSqlType() {
        return tokentype.getSqlType();
    }

    
}
