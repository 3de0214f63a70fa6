/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.ontology;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.Session;

public class SimulationResource {

    public static final String BASE = "http://www.daldaren.org/Simulation-1.1/";

    public final Resource HasConfiguration;
    public final Resource Experiment;

    public SimulationResource(Session session) {
        HasConfiguration = session.resource(BASE + "HasConfiguration");
        Experiment = session.resource(BASE + "Experiment");
    }

    public static SimulationResource getInstance(ReadGraph graph) {
        return graph.getService(SimulationResource.class);
    }
}
