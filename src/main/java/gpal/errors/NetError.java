package gpal.errors;

import gpal.Entity;

/**
 * Class for all kinds of errors
 */
public class NetError {

    /**
     * Entity to mark, as returned by getEntity and shown by toString.
     */
    protected Entity entity;
    /**
     * Owning node, which may differ from the marked entity.
     */
    protected Entity node;

    /**
     * Null unless set; when non-null, getMessage prefixes it, e.g. "type" gives "type: Undefined
     * tokentype".
     */
    protected String attribute = null;
    private String msg;

    /**
     * The constructor simply sets all the fields to their values.
     * @param node The node entity the error belongs to
     * @param encl The entity to mark
     * @param message The error message
     */
    public NetError(Entity node, Entity encl, String message) {
	this.node = node;
	this.entity = encl;
	this.msg = message;
    }
    /**
     * Same as above, but the attribute is set from the start.
     */
    public NetError(Entity node, Entity encl, String attrib, String message) {
        this.node = node;
        this.entity = encl;
        this.attribute = attrib;
        this.msg = message;
    }
    /**
     * Uses the marked entity, not the node, followed by the message on an indented line.
     */
    public String toString() {
	return "" + entity + ":\n   " + getMessage();
    }
    public String getMessage(){
        if (attribute != null)
            return attribute + ": " + msg; 
        else
            return msg;
    }
    /**
     * @return Returns the attribute.
     */
    public String getAttribute() {
        return attribute;
    }
    /**
     * @param attribute The attribute to set.
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
    public Entity getEntity() {
        return entity;
    }

    public Entity getNodeEntity() {
        return node;
    }

    protected void setMessage(String msg) {
        this.msg = msg;
    }
}
