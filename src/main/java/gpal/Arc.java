package gpal;

import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.modules.ModulePin;
import gpal.parsers.expr.AbstractInscription;
import gpal.util.XmlHelper;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Links one place and one transition. The parent net is taken from the place.
 */
public abstract class Arc extends NestedNamedEntity
{
    protected Net net;
    protected Place place = null;
    protected Transition transition = null;
    protected String inscriptionStr;

    /**
     * Constructor of a new arc object.
     *
     * @param net the arc is drawn in.
     * @param place source place as ingoing arc.
     * @param transition target transition as ingoing arc.
     * @param inscriptionStr textual inscription of the arc.
     */
    public Arc(Net net, Place place, Transition transition, String inscriptionStr)
    {
        super(SCPNet.getNewId(), "arc_" + SCPNet.getNewId());
        this.net = net;
        this.place = place;
        this.transition = transition;

        if (inscriptionStr != null)
        {
            this.inscriptionStr = inscriptionStr;
        }
        else
        {
            this.inscriptionStr = "";
        }
    }

    /**
     * Restoring an arc from an XML document.
     *
     * @param net Net this arc is defined on.
     * @param place source place for this arc.
     * @param transition target transition for this arc.
     * @param element XML element to restore from.
     */
    public Arc(Net net, Place place, Transition transition, Element element)
    {
        // The id comes from the XML, while the name is always newly generated.
        super(element.getAttribute("id"), "arc_" + SCPNet.getNewId());
        this.net = net;
        this.place = place;
        this.transition = transition;

        Element inscriptionElem = XmlHelper.getElement(element, "inscription");

        if (inscriptionElem == null)
        {
            throw new XMLException("Missing <incription> for Arc " + getId());
        }

        /* Checking for "new()" on inscription of each arc
         * and replace with the proper value */
        if (inscriptionElem.getAttribute("text").contains("new()"))
        {
            String type = this.place.getTokentypeStr();
            String defaultValue = "";

            if (CppBaseType.isBaseType(type))
            {
                CppBaseType basetype = CppBaseType.getBaseTypeByName(type);
                defaultValue = basetype.getDefaultValue();

                if (defaultValue.contains("\\\""))
                {
                    defaultValue.replaceAll("\"", "&quot;");
                }
            }

            inscriptionStr = inscriptionElem.getAttribute("text").replaceAll("new\\(\\)",
                    "new(" + defaultValue + ")");
        }
        else
        {
            inscriptionStr = inscriptionElem.getAttribute("text");
        }

        // The arc's stored position is that of its inscription.
        setPos((Element) inscriptionElem.getElementsByTagName("graphics").item(0));
    }

    /**
     * Returnes the place this arc is connected to.
     *
     * @return arc's place.
     */
    public Place getPlace()
    {
        return place;
    }

    /**
     * Returns the transition this arc is connected to.
     *
     * @return arc's transition.
     */
    public Transition getTransition()
    {
        return transition;
    }

    /**
     * Returns the original string for inscription of a certain arc.
     *
     * @return inscription string.
     */
    public String getInscriptionStr()
    {
        return inscriptionStr;
    }

    /**
     * Sets the inscription for this arc and substitutes "null" by "" for easier
     * usage.
     *
     * @param inscr new inscription string
     */
    public void setInscriptionStr(String inscr)
    {
        if (inscr == null)
        {
            inscriptionStr = "";
        }
        else
        {
            inscriptionStr = inscr;
        }
    }

    /**
     * Connects the arc to transition as target when it has been drawn and so
     * aleady has a place as source.
     *
     * @param t transition the arc will be connected to.
     */
    public void connectTo(Transition t)
    {
        transition = t;
    }

    /**
     * Connects the arc to place as source when it has been drawn and so
     * aleady has a transition as target.
     *
     * @param p place the arc will be connected to.
     */
    public void connectTo(Place p)
    {
        place = p;
    }

    /**
     * Empty method to nest the arc on net. Arcs don't need to be nested
     * directly. They will only be accessed from places and transitions which
     * are nested.
     */
    public void nest(Net parentNet)
    {
        /* Arcs are stored in places and transitions, so don't need to be
         * nested on a place again */
    }

    /**
     * Overrides <code>NestedEntity</code>'s method. Returns containing
     * place's parentnet.
     */
    public Net getParentNet()
    {
        // The arc must already be connected to a place, or there is no parent net.
        return place.getParentNet();
    }

    /**
     * Returns an exact (deep) copy of the arc for a given net.
     *
     * @param newNet net to copy to arc to.
     *
     * @return copied arc in another net.
     */
    public abstract Arc getCopy(Net newNet);

    /**
     * Generates an XML element to represent the arc.
     *
     * @param doc XML document to append element to.
     *
     * @return XML element representing the arc.
     */
    public abstract Element toXML(Document doc);

    /**
     * Returnes an XML element representing the inscription of the arc.
     *
     * @param doc document to append element to.
     *
     * @return element representing inscription of the arc.
     */
    public Element getInscriptionXML(Document doc)
    {
        Element inscriptionElem = doc.createElement("inscription");
        inscriptionElem.setAttribute("type", "inscriptionText");
        // Writes the parsed inscription's text, not inscriptionStr.
        inscriptionElem.setAttribute("text",getInscription().toString());
        inscriptionElem.setAttribute("id", getId() + ".0");
        inscriptionElem.appendChild(getGraphicsElement(doc));

        return inscriptionElem;
    }

    /**
     * Arc names are generated, so there is nothing to validate.
     */
    protected void checkName(List<NetError> errors)
    {
        // do nothing as arcs have auto-generated names
    }

    /**
     * Checks if inscriptions of an arc is needed on certain kinds of
     * transitions.
     */
    protected boolean needsInscription()
    {
        // Arcs to ModulePin or SubstitutionTransition targets need no inscription.
        return !(getTransition() instanceof ModulePin) &&
           !(getTransition() instanceof SubstitutionTransition);
    }

    /**
     * Should return the inscription of the abstract arc. The arc subclasses
     * must know to deliver the necessary class object. That's why this method
     * is abstract.
     *
     * @return inscription of the arc or null, if no inscription is needed.
     */
    public abstract AbstractInscription getInscription();

    /**
     * Returns the length of the arc as euclidian distance.
     *
     * @return euclidian length vector.
     */
    public double getLength()
    {
        // Both ends must be connected. For example, a place at (0,0) and a transition at (3,4)
        // give 5.0.
        double xsquare = Math.pow(getPlace().getX() - getTransition().getX(), 2.0);
        double ysquare = Math.pow(getPlace().getY() - getTransition().getY(), 2.0);

        return Math.sqrt(xsquare + ysquare);
    }

}
