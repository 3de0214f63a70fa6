/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.common.request;

import java.util.ArrayList;
import java.util.Collection;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.request.Read;

/**
 * The objects of subject through relation that are instances of type.
 */
public class ObjectsWithType implements Read<Collection<Resource>> {

    final Resource subject;
    final Resource relation;
    final Resource type;

    public ObjectsWithType(Resource subject, Resource relation, Resource type) {
        this.subject = subject;
        this.relation = relation;
        this.type = type;
    }

    @Override
    public Collection<Resource> perform(ReadGraph graph) {
        ArrayList<Resource> result = new ArrayList<>();
        for(Resource object : graph.getObjects(subject, relation))
            if(graph.isInstanceOf(object, type))
                result.add(object);
        return result;
    }
}
