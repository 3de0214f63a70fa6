/*
 * Exposes the experiment's solver variables to the simulation data layer under path keys. Every
 * lookup goes through the key-to-variable map given at construction. openHandle wraps a variable
 * in an adapter from its own binding to the caller's binding, and each getValue reads the current
 * value through that adapter, so a handle tracks the running simulation. Time comes from the
 * experiment's coordinator.
 */
package org.daldaren.devs3.solver.internal;

import java.util.Collection;
import java.util.Map;

import org.daldaren.databoard.Bindings;
import org.daldaren.databoard.accessor.error.AccessorException;
import org.daldaren.databoard.adapter.AdaptException;
import org.daldaren.databoard.adapter.Adapter;
import org.daldaren.databoard.adapter.AdapterConstructionException;
import org.daldaren.databoard.binding.Binding;
import org.daldaren.databoard.binding.NumberBinding;
import org.daldaren.databoard.binding.error.BindingException;
import org.daldaren.databoard.type.Datatype;
import org.daldaren.databoard.util.Bean;
import org.daldaren.devs3.solver.api.IVariable;
import org.daldaren.simulation.data.AbstractDatasource;
import org.daldaren.simulation.data.Datasource;
import org.daldaren.simulation.data.VariableHandle;

public class DevsDatasource extends AbstractDatasource {

    DevsExperiment experiment;
    Map<String, IVariable> variables;

    public DevsDatasource(DevsExperiment experiment, Map<String, IVariable> variables) {
        this.experiment = experiment;
        this.variables = variables;
    }

    @Override
    public Collection<String> getVariables() {
        return variables.keySet();
    }

    @Override
    public Datatype getType(String key) {
        // An unknown key gives null instead of an error.
        IVariable variable = variables.get(key);
        if(variable != null)
            return variable.binding().type();
        else
            return null;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public VariableHandle openHandle(Bean item, String key, Binding binding) {
        IVariable variable = variables.get(key);
        // Returns null for unknown keys. If no adapter can be built between the two bindings, the
        // failure is rethrown unchecked.
        if(variable != null)
            try {
                return new DevsVariableHandle(key, binding, variable);
            } catch (AdapterConstructionException e) {
                throw new RuntimeException(e);
            }
        else
            return null;
    }

    /**
     * Handle for one key. Its adapter is built once in the constructor, so the binding conversion
     * stays the same for the handle's whole life.
     */
    public class DevsVariableHandle implements VariableHandle {

        String key;
        Binding binding;
        @SuppressWarnings("rawtypes")
        Adapter adapter;
        IVariable variable;

        @SuppressWarnings("unchecked")
        public DevsVariableHandle(String key, Binding binding, IVariable variable) throws AdapterConstructionException {
            this.key = key;
            this.binding = binding;
            this.variable = variable;
            this.adapter = Bindings.getAdapter(variable.binding(), binding);
        }

        @Override
        public String key() {
            return key;
        }

        @Override
        public Binding binding() {
            return binding;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object getValue() throws AccessorException {
            try {
                // Reads the variable at call time and converts the value; a conversion error
                // becomes an AccessorException.
                return adapter.adapt(variable.value());
            } catch (AdaptException e) {
                throw new AccessorException(e);
            }
        }

        @Override
        public Object getValue(Datasource datasource) throws AccessorException {
            // The datasource argument is ignored because the handle already holds its variable.
            return getValue();
        }

        @Override
        public void dispose() {
            // Clears only the variable reference; the key, binding and adapter stay set.
            variable = null;
        }

    }

    @Override
    public Object getTime(NumberBinding binding) {
        try {
            // The coordinator's double time is created in whatever numeric type the caller's
            // binding describes, and binding errors are rethrown unchecked.
            return binding.create(experiment.getCoordinator().getTime());
        } catch (BindingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void notifyStep() {
        // Passes straight to the base class; the experiment calls this after each step and once
        // after trend setup.
        super.notifyStep();
    }

}
