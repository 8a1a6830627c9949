package gpal;

import gpal.errors.InvalidNameError;
import gpal.errors.NetError;
import gpal.parsers.expr.BooleanExpression;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.GuardExpression;
import gpal.parsers.expr.NumericExpression;
import gpal.parsers.expr.SimpleExpression;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A named entity that sits inside a Net; the path, root and name-check methods need it nested
 * first.
 */
public abstract class NestedNamedEntity extends NamedEntity 
    implements Nestable {
    
    /**
     * Stays null until nest is called; getParentNet throws while it is.
     */
    protected Net parentNet = null;
    /**
     * Label position attributes; -1 if not set.
     */
    protected int labelX = -1, labelY = -1;
    
    public NestedNamedEntity (String id, String name) {
        super (id, name);
    }
    public NestedNamedEntity() {}
    
    /**
     * A later call replaces the current parent, whether with the same net or another.
     */
    public void nest (Net parentNet) {
        this.parentNet = parentNet;
    }
    /**
     * {@inheritDoc}
     *
     * @throws IllegalStateException if this entity is not nested.
     */
    public Net getParentNet() {
        if (parentNet == null) {
            throw new IllegalStateException (
                    ""+this+".getParentNet() called for unnested Entity");
        }
        return parentNet;
    }
    
    /**
     * Creates and parses a numeric expression for the given attribute
     * of this entity.
     */
    public NumericExpression prepareNumericExpression (String valueExpression,
            String name, ExpressionOptions options) {
        // Each prepare method parses before returning, so callers only ever get an already parsed
        // expression.
        NumericExpression expr = new NumericExpression (this, name,
                valueExpression, options);
        
        expr.parse();
        return expr;
    }
    public BooleanExpression prepareBooleanExpression (String ineq,
            String name, ExpressionOptions options) {
        BooleanExpression expr = new
            BooleanExpression (this, name, ineq, options);
        expr.parse();
        return expr;
    }
    public GuardExpression prepareGuardExpression
        (String guardExpression, String name, ExpressionOptions options) {
        GuardExpression expr = new
            GuardExpression (this, name, guardExpression, options);
        expr.parse();
        return expr;
    }

    public void checkExpression (SimpleExpression expr, List<NetError> errors) {
        // A null expression adds no errors.
        if (expr != null) errors.addAll (expr.check());
    }
    
    protected void checkName (List<NetError> errors) {
        if (! isValidName (getName())) {
            // Reporting needs the parent net, so an unnested entity throws here instead of
            // reporting.
            errors.add (new InvalidNameError (getParentNet(), this, getName()));
        }
    }
    
    /**
     * Dot-concatenates path from {@link #getParentNet() parent-net} and
     * {@link #getName() name}.
     *
     * @return The name alone if the parent net's path is empty,
     * else the parent net's path, a dot and the name.
     */
    public String getPath() {
        // Example: parent path "a.b" and name "m" give "a.b.m"; an empty parent path gives just
        // "m".
        return (getParentNet().getPath().length() == 0) ? getName()
            : (getParentNet().getPath() + "." + getName());
    }
    
    /**
     * @return The root net of this nested entity.
     * @see #getParentNet()
     */
    public Net getRootNet() { return getParentNet().getRootNet(); }
    
    // label positioning
    public int getLabelX() {
        return labelX;
    }
    public int getLabelY() {
        return labelY;
    }
    public void setLabelX(int x) {
        this.labelX = x;
    }
    public void setLabelY(int y) {
        this.labelY = y;
    }
    public void setLabelPos (int labelX, int labelY) {
        this.labelX = labelX;
        this.labelY = labelY;
    }
    /**
     * A null element or an unparsable value keeps the old position. If x parses and y does not,
     * only labelX changes; a missing attribute reads as "" and counts as unparsable.
     */
    public void setLabelPos (Element gfxElement) {
        if (gfxElement != null) {
            try {
                this.labelX = Integer.parseInt
                    (gfxElement.getAttribute ("x"));
                this.labelY = Integer.parseInt
                    (gfxElement.getAttribute ("y"));
            } catch (NumberFormatException nfe) {}
        }
    }
}
