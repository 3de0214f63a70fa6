/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.layer0.variable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.WriteGraph;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.layer0.function.All;
import org.daldaren.layer0.Layer0;
import org.daldaren.simulation.ontology.SimulationResource;
import org.daldaren.structural.stubs.StructuralResource2;

/**
 * A node of the variable tree: a child represents a resource, a property a relation of its
 * parent's resource. A child's children are the named resources its resource ConsistsOf; a run's
 * are those of its model's configuration.
 */
public class Variable {

    final Variable parent;
    final String name;
    final Resource represents;
    final Resource predicate;

    Variable(Variable parent, String name, Resource represents, Resource predicate) {
        this.parent = parent;
        this.name = name;
        this.represents = represents;
        this.predicate = predicate;
    }

    public String getName(ReadGraph graph) {
        return name;
    }

    public Variable getParent(ReadGraph graph) {
        return parent;
    }

    public Resource getPossibleRepresents(ReadGraph graph) {
        return represents;
    }

    public Resource getRepresents(ReadGraph graph) throws DatabaseException {
        if(represents == null)
            throw new DatabaseException("Variable " + name + " represents no resource.");
        return represents;
    }

    /**
     * The relation of a property variable, null for a child.
     */
    public Resource getPredicateResource(ReadGraph graph) {
        return predicate;
    }

    public Collection<Variable> getChildren(ReadGraph graph) throws DatabaseException {
        ArrayList<Variable> result = new ArrayList<>();
        if(represents == null)
            return result;
        Layer0 L0 = Layer0.getInstance(graph);
        Resource r = represents;
        if(graph.isInstanceOf(r, StructuralResource2.getInstance(graph).Run)) {
            Resource model = graph.getSingleObject(graph.getSingleObject(r, L0.PartOf), L0.PartOf);
            r = graph.getSingleObject(model, SimulationResource.getInstance(graph).HasConfiguration);
        }
        for(Resource child : graph.getObjects(r, L0.ConsistsOf)) {
            String childName = graph.getPossibleRelatedValue(child, L0.HasName);
            if(childName != null)
                result.add(new Variable(this, childName, child, null));
        }
        return result;
    }

    public Variable getPossibleChild(ReadGraph graph, String name) throws DatabaseException {
        for(Variable child : getChildren(graph))
            if(child.name.equals(name))
                return child;
        return null;
    }

    /**
     * Properties are the named relations of the resource's types and of its own statements.
     */
    public Variable getPossibleProperty(ReadGraph graph, String name) throws DatabaseException {
        if(represents == null)
            return null;
        Layer0 L0 = Layer0.getInstance(graph);
        ArrayList<Resource> relations = new ArrayList<>(graph.getPredicates(represents));
        ArrayDeque<Resource> types = new ArrayDeque<>(graph.getObjects(represents, L0.InstanceOf));
        while(!types.isEmpty()) {
            Resource type = types.pop();
            relations.addAll(graph.getObjects(type, L0.ConsistsOf));
            types.addAll(graph.getObjects(type, L0.Inherits));
        }
        for(Resource relation : relations)
            if(name.equals(graph.getPossibleRelatedValue(relation, L0.HasName)))
                return new Variable(this, name, null, relation);
        return null;
    }

    public Variable resolvePossible(ReadGraph graph, RVI.RVIPart part) throws DatabaseException {
        if(part.getRole() == Variables.Role.CHILD)
            return getPossibleChild(graph, part.name);
        return getPossibleProperty(graph, part.name);
    }

    public Object getPossiblePropertyValue(ReadGraph graph, String name) throws DatabaseException {
        Variable property = getPossibleProperty(graph, name);
        return property != null ? property.getValue(graph) : null;
    }

    public Object getValue(ReadGraph graph) throws DatabaseException {
        return accessor(graph).getValue(graph, this);
    }

    public void setValue(WriteGraph graph, Object value) throws DatabaseException {
        accessor(graph).setValue(graph, this, value);
    }

    /**
     * The relation's value accessor, adapted from its function, or the standard one.
     */
    private ValueAccessor accessor(ReadGraph graph) throws DatabaseException {
        Resource function = graph.getPossibleObject(predicate, Layer0.getInstance(graph).HasValueAccessor);
        ValueAccessor accessor = function != null ? graph.getPossibleUniqueAdapter(function, ValueAccessor.class) : null;
        return accessor != null ? accessor : All.standardValueAccessor;
    }
}
