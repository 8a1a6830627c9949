/*
 * A Replication holding a copy of one module instance's implementation inside a substitution
 * transition, as built by ModuleInstance.toSubstitutionTransition. It keeps its own copy of the
 * instance's parameter values, adds their errors to the net check, and reports itself as a root
 * net.
 */
package gpal.modules;

import gpal.Net;
import gpal.ParameterValueContainer;
import gpal.Replication;
import gpal.SubstitutionTransition;
import gpal.errors.NetError;

import java.util.List;

public class InlinedImplementation extends Replication {
    private ParameterValueContainer parameterValues;

    private ModuleInstance modInst;

    public InlinedImplementation(ModuleInstance modInst,
            SubstitutionTransition subTrans) {
        super(subTrans);
        this.modInst = modInst;
        // The instance's getValues throws until the instance has been prepared, so inlining has to
        // come after ModuleInstance.prepare.
        parameterValues = modInst.getValues().getCopy(this);
    }

    @Override
    protected Replication getEmptyCloneShell(SubstitutionTransition newSubTrans) {
        return new InlinedImplementation(modInst, newSubTrans);
    }

    public ParameterValueContainer getValues() {
        return parameterValues;
    }

    public ParameterValueContainer getParentValues() {
        return subTrans.getParentNet().getValues();
    }

    @Override
    public List<NetError> check() {
        List<NetError> errors = super.check();
        parameterValues.check(errors);
        return errors;
    }

    public Net getRootNet() {
        return this;
    }

    public boolean isRootNet() {
        return true;
    }

}
