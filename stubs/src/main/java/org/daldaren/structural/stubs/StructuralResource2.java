/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.structural.stubs;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.Session;

public class StructuralResource2 {

    public static final String BASE = "http://www.daldaren.org/Structural-1.2/";

    public final Resource Component;
    public final Resource IsConnectedTo;
    public final Resource Binds;
    public final Resource Run;

    public StructuralResource2(Session session) {
        Component = session.resource(BASE + "Component");
        IsConnectedTo = session.resource(BASE + "IsConnectedTo");
        Binds = session.resource(BASE + "Binds");
        Run = session.resource(BASE + "Run");
    }

    public static StructuralResource2 getInstance(ReadGraph graph) {
        return graph.getService(StructuralResource2.class);
    }
}
