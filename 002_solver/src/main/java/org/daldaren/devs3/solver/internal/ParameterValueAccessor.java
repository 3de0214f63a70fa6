/*
 * Value accessor that shows the live solver value for the Value property of a Sampler component
 * and the stored value everywhere else. Reads check the property, ask DevsExperiment to resolve it
 * from a running experiment and fall back to the standard accessor when that gives null. Writes
 * and the datatype always go to the standard accessor.
 */
package org.daldaren.devs3.solver.internal;

import org.daldaren.databoard.binding.Binding;
import org.daldaren.databoard.type.Datatype;
import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.WriteGraph;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.layer0.function.All;
import org.daldaren.db.layer0.variable.ValueAccessor;
import org.daldaren.db.layer0.variable.Variable;
import org.daldaren.devs3.ontology.DevsResource;

public class ParameterValueAccessor implements ValueAccessor {

    boolean showSolverValue(ReadGraph graph, Variable context) throws DatabaseException {
        // The property's parent is the component. Only a parent that represents a Sampler
        // instance, with the property named Value, qualifies.
        Variable v = context.getParent(graph);
        Resource represents = v.getPossibleRepresents(graph);
        if(represents != null) {
            DevsResource DEVS = DevsResource.getInstance(graph);
            if(graph.isInstanceOf(represents, DEVS.Components_Sampler) && "Value".equals(context.getName(graph)))
                return true;
        }
        return false;
    }

    @Override
    public Object getValue(ReadGraph graph, Variable context) throws DatabaseException {
        if(showSolverValue(graph, context)) {
            Object value = DevsExperiment.resolve(graph, context);
            // Null means no running experiment or solver variable matched, so the stored value is
            // shown.
            if(value != null)
                return value;
        }
        return All.standardValueAccessor.getValue(graph, context);
    }

    @Override
    public Object getValue(ReadGraph graph, Variable context, Binding binding) throws DatabaseException {
        if(showSolverValue(graph, context)) {
            Object value = DevsExperiment.resolve(graph, context);
            // Same fallback; a solver value is returned as it is, without the requested binding
            // being applied.
            if(value != null)
                return value;
        }
        return All.standardValueAccessor.getValue(graph, context, binding);
    }

    @Override
    public void setValue(WriteGraph graph, Variable context, Object value) throws DatabaseException {
        All.standardValueAccessor.setValue(graph, context, value);
    }

    @Override
    public void setValue(WriteGraph graph, Variable context, Object value, Binding binding) throws DatabaseException {
        All.standardValueAccessor.setValue(graph, context, value, binding);
    }

    @Override
    public Datatype getDatatype(ReadGraph graph, Variable context) throws DatabaseException {
        return All.standardValueAccessor.getDatatype(graph, context);
    }

}
