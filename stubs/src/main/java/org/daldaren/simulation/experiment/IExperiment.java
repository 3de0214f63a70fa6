/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.experiment;

import org.eclipse.core.runtime.IProgressMonitor;
import org.daldaren.db.RequestProcessor;
import org.daldaren.db.Resource;

public interface IExperiment {
    String getIdentifier();
    Resource getResource();
    Resource getModel();
    ExperimentState getState();
    void addListener(IExperimentListener listener);
    void shutdown(IProgressMonitor monitor);
    void refresh(RequestProcessor processor);
}
