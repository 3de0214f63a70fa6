/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.charts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.daldaren.databoard.Bindings;
import org.daldaren.databoard.accessor.error.AccessorException;
import org.daldaren.db.ReadGraph;
import org.daldaren.simulation.data.Datasource;
import org.daldaren.simulation.data.VariableHandle;
import org.daldaren.simulation.experiment.IDynamicExperiment;
import org.daldaren.simulation.experiment.IExperiment;

/**
 * The history of an experiment's datasource: at each step, the time and every numeric item's
 * value, read through handles. A step at the time of the last one replaces it.
 */
public class TrendSupport implements Datasource.DatasourceListener {

    private static final Map<IExperiment, TrendSupport> current = new ConcurrentHashMap<>();

    final IDynamicExperiment experiment;
    final String id;
    Datasource datasource;
    final List<String> items = new ArrayList<>();
    final List<VariableHandle> handles = new ArrayList<>();
    final List<double[]> history = new ArrayList<>();

    public TrendSupport(IDynamicExperiment experiment, String id) {
        this.experiment = experiment;
        this.id = id;
    }

    public void initializeHistoryCollection(ReadGraph graph) {
        datasource = experiment.getDatasource();
        for(String key : new TreeSet<>(datasource.getVariables())) {
            try {
                handles.add(datasource.openHandle(null, key, Bindings.DOUBLE));
                items.add(key);
            } catch (RuntimeException e) {
                // Not a number: not trended.
            }
        }
        datasource.addListener(this);
        current.put(experiment, this);
    }

    @Override
    public void onStep(Datasource source) {
        double[] row = new double[handles.size() + 1];
        row[0] = (Double) source.getTime(Bindings.DOUBLE);
        for(int i = 0; i < handles.size(); i++) {
            try {
                row[i + 1] = (Double) handles.get(i).getValue();
            } catch (AccessorException e) {
                row[i + 1] = Double.NaN;
            }
        }
        synchronized(history) {
            int last = history.size() - 1;
            if(last >= 0 && history.get(last)[0] == row[0])
                history.set(last, row);
            else
                history.add(row);
        }
    }

    public void dispose() {
        if(datasource != null)
            datasource.removeListener(this);
        for(VariableHandle handle : handles)
            handle.dispose();
        current.remove(experiment, this);
    }

    /**
     * The history collection that the experiment runs now, or null.
     */
    public static TrendSupport get(IExperiment experiment) {
        return current.get(experiment);
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Rows of time, then the items' values.
     */
    public List<double[]> getHistory() {
        synchronized(history) {
            return new ArrayList<>(history);
        }
    }
}
