/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.layer0.variable;

import java.util.ArrayList;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.layer0.Layer0;
import org.daldaren.structural.stubs.StructuralResource2;

public class Variables {

    public enum Role {
        CHILD("/"), PROPERTY("#");

        private final String identifier;

        Role(String identifier) {
            this.identifier = identifier;
        }

        public String getIdentifier() {
            return identifier;
        }
    }

    /**
     * The variable of a resource, under the variables of the resources that it is PartOf.
     */
    public static Variable getVariable(ReadGraph graph, Resource resource) {
        Layer0 L0 = Layer0.getInstance(graph);
        Resource parent = graph.getPossibleObject(resource, L0.PartOf);
        String name = graph.getPossibleRelatedValue(resource, L0.HasName);
        return new Variable(parent != null ? getVariable(graph, parent) : null, name, resource, null);
    }

    /**
     * The nearest run at or above the variable, or null.
     */
    public static Variable getPossibleContext(ReadGraph graph, Variable variable) {
        Resource run = StructuralResource2.getInstance(graph).Run;
        for(Variable v = variable; v != null; v = v.parent)
            if(v.represents != null && graph.isInstanceOf(v.represents, run))
                return v;
        return null;
    }

    /**
     * The CHILD and PROPERTY parts from the context down to the variable.
     */
    public static RVI getRVI2(ReadGraph graph, Variable variable) {
        Variable context = getPossibleContext(graph, variable);
        ArrayList<RVI.RVIPart> parts = new ArrayList<>();
        for(Variable v = variable; v != context; v = v.parent)
            parts.add(0, new RVI.RVIPart(v.predicate != null ? Role.PROPERTY : Role.CHILD, v.name));
        return new RVI(parts);
    }
}
