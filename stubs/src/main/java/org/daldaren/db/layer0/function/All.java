/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.layer0.function;

import org.daldaren.databoard.Bindings;
import org.daldaren.databoard.binding.Binding;
import org.daldaren.databoard.binding.error.BindingConstructionException;
import org.daldaren.databoard.type.Datatype;
import org.daldaren.db.ReadGraph;
import org.daldaren.db.WriteGraph;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.layer0.variable.ValueAccessor;
import org.daldaren.db.layer0.variable.Variable;

public class All {

    /**
     * Reads and writes the literal that the property's relation holds on its parent's resource.
     */
    public static final ValueAccessor standardValueAccessor = new ValueAccessor() {

        @Override
        public Object getValue(ReadGraph graph, Variable context) throws DatabaseException {
            return graph.getPossibleRelatedValue(context.getParent(graph).getRepresents(graph), context.getPredicateResource(graph));
        }

        @Override
        public Object getValue(ReadGraph graph, Variable context, Binding binding) throws DatabaseException {
            return getValue(graph, context);
        }

        @Override
        public void setValue(WriteGraph graph, Variable context, Object value) throws DatabaseException {
            graph.claimLiteral(context.getParent(graph).getRepresents(graph), context.getPredicateResource(graph), value);
        }

        @Override
        public void setValue(WriteGraph graph, Variable context, Object value, Binding binding) throws DatabaseException {
            setValue(graph, context, value);
        }

        @Override
        public Datatype getDatatype(ReadGraph graph, Variable context) throws DatabaseException {
            Object value = getValue(graph, context);
            try {
                return value != null ? Bindings.getBinding(value.getClass()).type() : null;
            } catch (BindingConstructionException e) {
                return null;
            }
        }
    };
}
