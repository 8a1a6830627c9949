package gpal.parsers.ast;

import gpal.AbstractTransition;
import gpal.CppBaseType;
import gpal.DataType;
import gpal.Definition;
import gpal.InputArc;
import gpal.NestedNamedEntity;
import gpal.Net;
import gpal.Place;
import gpal.SlavePlaceImpl;
import gpal.SubstitutionTransition;
import gpal.Transition;
import gpal.errors.InvalidContextForTokennameError;
import gpal.errors.NetError;
import gpal.errors.NotAPublicDefinitionError;
import gpal.errors.PlaceRefsNotAllowedError;
import gpal.errors.UndefinedInscriptionError;
import gpal.errors.UndefinedPlacenameError;
import gpal.modules.Module;
import gpal.modules.ModuleInstance;
import gpal.parsers.expr.BooleanExpression;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.NumericExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * A reference <code>#[/]{name[i].}[name.]name[(filter)]</code> to a place or
 * transition, or <code>[/]{name[i].}[name.]name</code> to a definition. A path
 * step <code>name[i].</code> enters replication i of a substitution transition,
 * an unindexed step <code>name.</code> a module instance or substitution
 * transition. The reference is resolved whenever it is used.
 */
public class PlaceOrDefinitionRef extends Identifier {

	/** Options of the filter of a place reference */
	public static final ExpressionOptions TOKEN_FILTER_EXPRESSION_OPTIONS =
			new ExpressionOptions(false, false, false, true);

	/** Options of the filter of a transition reference */
	public static final ExpressionOptions BINDING_FILTER_EXPRESSION_OPTIONS =
			new ExpressionOptions(false, false, false, true);

	/** Numbers the references, for unique C++ tags */
	private static int counter = 0;

	/** The definitions being descended into, against endless recursion */
	private static final List<Definition> visiting = new ArrayList<Definition>();

	protected boolean isDefinition;

	/** True if the path starts at the root net */
	protected boolean absolute = false;

	protected List<PathElement> path = new ArrayList<PathElement>();

	/** Token or binding filter, null if none */
	protected BooleanExpression filter;

	/** Unique number of this reference */
	protected int number = ++counter;


	/**
	 * Constructs a place or transition reference.
	 */
	public PlaceOrDefinitionRef(AbstractExpression parent) {
		this(parent, false);
	}


	/**
	 * Constructs a definition reference if <var>isDefinition</var> is set.
	 */
	public PlaceOrDefinitionRef(AbstractExpression parent, boolean isDefinition) {
		super(parent);
		this.isDefinition = isDefinition;
	}


	public void setIsAbsolute() {
		absolute = true;
	}


	public void addPathElement(PathElement pe) {
		path.add(pe);
	}


	public void setFilter(BooleanExpression filter) {
		this.filter = filter;
	}


	/**
	 * Returns the filter, null if none.
	 */
	public BooleanExpression getFilter() {
		return filter;
	}


	/**
	 * Tells if this is a <code>#</code> reference that does not (yet) resolve
	 * to a transition.
	 */
	public boolean isPlaceRef() {
		return !isDefinition && !(resolve(null) instanceof Transition);
	}


	/**
	 * Returns the referenced place (the master of a slave place), null if
	 * this does not resolve to a place.
	 */
	public Place getPlace() {
		Object target = resolve(null);
		return target instanceof Place ? (Place) target : null;
	}


	/**
	 * Returns the referenced transition, null if this does not resolve to one.
	 */
	public Transition getTransition() {
		Object target = resolve(null);
		return target instanceof Transition ? (Transition) target : null;
	}


	/**
	 * Returns the referenced definition, null if this does not resolve to one.
	 */
	public Definition getDefinition() {
		Object target = resolve(null);
		return target instanceof Definition ? (Definition) target : null;
	}


	/**
	 * Returns the path of the referenced place or transition, as used by the
	 * C++ net.
	 */
	public String getPath() {
		Object target = resolve(null);
		return target instanceof Place ? ((Place) target).getPath()
				: target instanceof Transition ? ((Transition) target).getPath() : null;
	}


	/**
	 * Returns the C++ identifier standing for this reference; unique and no
	 * prefix of another reference's.
	 */
	public String getIdString() {
		return "ref" + number + "_" + name;
	}


	/**
	 * Finds the referenced place, transition or definition, null if there is
	 * none. Errors are added to <var>errors</var> unless it is null.
	 */
	private Object resolve(List<NetError> errors) {
		NestedNamedEntity entity = getEntity();
		if (entity == null)
			return null;
		Net net = absolute ? entity.getRootNet() : entity.getParentNet();
		Module module = null;
		for (int i = 0; i < path.size() && net != null; i++) {
			PathElement pe = path.get(i);
			Transition t = net.findTransitionByName(pe.getName());
			ModuleInstance mi = pe.hasIndex() ? null : net.findModuleInstanceByName(pe.getName());
			module = null;
			if (mi != null && mi.getModule() != null) {
				module = mi.getModule();
				net = mi.getImplementation();
			} else if (t instanceof SubstitutionTransition) {
				SubstitutionTransition st = (SubstitutionTransition) t;
				int idx = pe.hasIndex() ? pe.getIndex() : 0;
				net = idx >= 0 && idx < st.getNumberOfReplications() ? st.getReplication(idx) : null;
			} else
				net = null;
		}
		Object target = null;
		if (net != null && isDefinition) {
			target = net.findDefinitionByName(name);
			if (target != null && module != null && !module.hasDefinition(name)) {
				if (errors != null)
					errors.add(new NotAPublicDefinitionError(entity, module, name));
				return null;
			}
		} else if (net != null) {
			Place p = net.findPlaceByName(name);
			while (p instanceof SlavePlaceImpl && ((SlavePlaceImpl) p).getMaster() != null)
				p = ((SlavePlaceImpl) p).getMaster();
			Transition t = net.findTransitionByName(name);
			// a substitution transition is no transition of the simulated net
			target = p != null ? p : t instanceof SubstitutionTransition ? null : t;
		}
		if (target == null && errors != null)
			errors.add(new UndefinedPlacenameError(entity, pathString()));
		return target;
	}


	/**
	 * Applies <var>action</var> to the expression of the referenced definition,
	 * unless it is unresolved or already being descended into.
	 *
	 * @return  the action's result, null if it was not applied.
	 */
	private <T> T descend(Function<NumericExpression, T> action) {
		Definition d = isDefinition ? getDefinition() : null;
		if (d == null || d.getExpression() == null || d.getExpression().getExpression() == null
				|| visiting.contains(d))
			return null;
		visiting.add(d);
		try {
			return action.apply(d.getExpression());
		} finally {
			visiting.remove(d);
		}
	}


	/**
	 * Returns the path and name, e.g. <code>/sub[1].p</code>.
	 */
	private String pathString() {
		StringBuilder buf = new StringBuilder(absolute ? "/" : "");
		for (PathElement pe : path)
			buf.append(pe.toString()).append(".");
		return buf.append(name).toString();
	}


	@Override
	public String toString() {
		return (isDefinition ? "" : "#") + pathString() + (filter != null ? "(" + filter.toString() + ")" : "");
	}


	/**
	 * Returns <code>#</code> and the id string for a place or transition (to
	 * be replaced by the code generator), the definition's expression in
	 * parentheses for a definition.
	 */
	@Override
	public String toCppString() {
		if (!isDefinition)
			return "#" + getIdString();
		String cpp = descend(e -> "(" + e.getExpression().toCppString() + ")");
		return cpp != null ? cpp : name;
	}


	/**
	 * Reports an unresolved reference, a definition not public in its
	 * module, and place references through a definition where they are not
	 * allowed (the parser takes <code>#</code> only where they are). Places
	 * are int, transitions and definitions real.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		Object target = resolve(errors);
		if (target == null)
			return null;
		if (filter != null) {
			errors.addAll(filter.check());
			checkFilterTokens(target, errors);
		}
		if (isDefinition && !getContainer().placeRefsAllowed()) {
			List<PlaceOrDefinitionRef> refs = new ArrayList<PlaceOrDefinitionRef>();
			collectPlaceRefs(refs);
			collectTransitionRefs(refs);
			if (!refs.isEmpty())
				errors.add(new PlaceRefsNotAllowedError(getEntity()));
		}
		return target instanceof Place ? CppBaseType.INT : CppBaseType.REAL;
	}


	/**
	 * Resolves the tokens a filter names: <code>t</code>, the token of the
	 * filtered place, or the input inscriptions of the filtered transition.
	 */
	private void checkFilterTokens(Object target, List<NetError> errors) {
		for (Iterator<TokenRef> it = filter.iterateTokenRefs(); it.hasNext();) {
			TokenRef ref = it.next();
			if (target instanceof Place) {
				if ("t".equals(ref.getName()))
					ref.checkAttributes(errors, TokenDescription.valueType(((Place) target).getTokentype()));
				else
					errors.add(new InvalidContextForTokennameError(getEntity(), ref.getName()));
			} else {
				InputArc arc = ((AbstractTransition) target).getInputArcByInscriptionName(ref.getName());
				if (arc == null)
					errors.add(new UndefinedInscriptionError(getEntity(), ref.getName()));
				else
					ref.checkAttributes(errors, TokenDescription.valueType(arc.getPlace().getTokentype()));
			}
		}
	}


	/**
	 * Adds this reference if it is resolved to a place; descends into a
	 * definition.
	 */
	@Override
	public void collectPlaceRefs(List<PlaceOrDefinitionRef> refs) {
		if (isDefinition)
			descend(e -> { e.collectPlaceRefs(refs); return null; });
		else if (getPlace() != null && !refs.contains(this))
			refs.add(this);
	}


	/**
	 * Adds this reference if it is resolved to a transition; descends into a
	 * definition.
	 */
	@Override
	public void collectTransitionRefs(List<PlaceOrDefinitionRef> refs) {
		if (isDefinition)
			descend(e -> { e.collectTransitionRefs(refs); return null; });
		else if (getTransition() != null && !refs.contains(this))
			refs.add(this);
	}


	/**
	 * Adds the referenced definition and, if new, those it refers to.
	 */
	@Override
	public void collectRefDefinitions(List<Definition> defs) {
		Definition d = isDefinition ? getDefinition() : null;
		if (d != null && !defs.contains(d)) {
			defs.add(d);
			descend(e -> { e.getExpression().collectRefDefinitions(defs); return null; });
		}
	}

} // PlaceOrDefinitionRef
