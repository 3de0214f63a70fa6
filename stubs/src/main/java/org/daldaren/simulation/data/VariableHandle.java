/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.data;

import org.daldaren.databoard.accessor.error.AccessorException;
import org.daldaren.databoard.binding.Binding;

public interface VariableHandle {
    String key();
    Binding binding();
    Object getValue() throws AccessorException;
    Object getValue(Datasource datasource) throws AccessorException;
    void dispose();
}
