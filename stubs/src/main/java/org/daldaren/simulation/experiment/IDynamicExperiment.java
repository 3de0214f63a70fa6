/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.experiment;

import org.daldaren.simulation.data.Datasource;

public interface IDynamicExperiment extends IExperiment {
    Datasource getDatasource();
    void rewindTo(double time);
    void saveState();
    void simulate(boolean enabled);
    void simulateDuration(double duration);
    double getSimulationTime();
}
