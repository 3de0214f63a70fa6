/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.experiment;

public enum ExperimentState {
    RUNNING, STOPPED, DISPOSED
}
