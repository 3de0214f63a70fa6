/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.common.utils;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.layer0.Layer0;

public class NameUtils {

    /**
     * The resource's name, or its id when it has none.
     */
    public static String getSafeName(ReadGraph graph, Resource resource) {
        String name = graph.getPossibleRelatedValue(resource, Layer0.getInstance(graph).HasName);
        return name != null ? name : resource.toString();
    }
}
