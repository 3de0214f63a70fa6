/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.layer0;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.Session;

/**
 * The basic relations that the graph itself uses.
 */
public class Layer0 {

    public static final String BASE = "http://www.daldaren.org/Layer0-1.1/";

    public final Resource InstanceOf;
    public final Resource Inherits;
    public final Resource SubrelationOf;
    public final Resource ConsistsOf;
    public final Resource PartOf;
    public final Resource HasName;
    /** Names the function whose ValueAccessor reads and writes a property relation's value. */
    public final Resource HasValueAccessor;

    public Layer0(Session session) {
        InstanceOf = session.resource(BASE + "InstanceOf");
        Inherits = session.resource(BASE + "Inherits");
        SubrelationOf = session.resource(BASE + "SubrelationOf");
        ConsistsOf = session.resource(BASE + "ConsistsOf");
        PartOf = session.resource(BASE + "PartOf");
        HasName = session.resource(BASE + "HasName");
        HasValueAccessor = session.resource(BASE + "HasValueAccessor");
    }

    public static Layer0 getInstance(ReadGraph graph) {
        return graph.getService(Layer0.class);
    }
}
