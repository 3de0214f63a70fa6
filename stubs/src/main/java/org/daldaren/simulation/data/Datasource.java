/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.data;

import java.util.Collection;

import org.daldaren.databoard.binding.Binding;
import org.daldaren.databoard.binding.NumberBinding;
import org.daldaren.databoard.type.Datatype;
import org.daldaren.databoard.util.Bean;

public interface Datasource {
    Collection<String> getVariables();
    Datatype getType(String key);
    VariableHandle openHandle(Bean item, String key, Binding binding);
    Object getTime(NumberBinding binding);
    void addListener(DatasourceListener listener);
    void removeListener(DatasourceListener listener);

    interface DatasourceListener {
        void onStep(Datasource source);
    }
}
