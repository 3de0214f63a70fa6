/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.experiment;

public interface IDynamicExperimentListener extends IExperimentListener {
    void timeChanged(double time);
}
