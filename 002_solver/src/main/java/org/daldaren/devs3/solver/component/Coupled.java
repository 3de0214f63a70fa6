/*
 * Hierarchical component read from the graph database: each structural child becomes either a
 * primitive, adapted from the graph and given its parameters, or a nested Coupled read
 * recursively. Links between children are rebuilt from IsConnectedTo statements, with one
 * Connection per connector resource shared by every child port attached to it. Connectors that
 * bind a named outer port are recorded in connectionPoint, so connect on this component forwards
 * to the inner child and port. init passes the coordinator down to every child, while synchronise
 * and setParameter do nothing.
 */
package org.daldaren.devs3.solver.component;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Collections;

import org.daldaren.databoard.util.URIStringUtils;
import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.Statement;
import org.daldaren.db.common.request.ObjectsWithType;
import org.daldaren.db.common.utils.NameUtils;
import org.daldaren.db.exception.AdaptionException;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.exception.ValidationException;
import org.daldaren.db.layer0.variable.Variable;
import org.daldaren.devs3.ontology.DevsResource;
import org.daldaren.devs3.solver.api.IComponent;
import org.daldaren.devs3.solver.api.ICoordinator;
import org.daldaren.devs3.solver.api.IVariable;
import org.daldaren.devs3.solver.api.connections.Connection;
import org.daldaren.layer0.Layer0;
import org.daldaren.structural.stubs.StructuralResource2;
import org.daldaren.utils.datastructures.Pair;

public class Coupled implements IComponent {

    IComponent parent;
    String name;
    /**
     * Children keyed by name; a later child with the same name replaces the earlier one.
     */
    THashMap<String, IComponent> components = new THashMap<String, IComponent>();
    /**
     * Outer port name mapped to the inner child and that child's port name.
     */
    THashMap<String, Pair<IComponent, String>> connectionPoint = new THashMap<String, Pair<IComponent,String>>();
    
    /**
     * Primitives are made by adapting the represented resource to IComponent, and null is returned
     * when no adapter exists, so the caller skips that child. Each parameter type declared on the
     * component's type has its non-null property value passed to setParameter under the escaped
     * parameter name.
     */
    public static IComponent readComponent(ReadGraph g, Variable variable, Layer0 L0, StructuralResource2 sr) throws DatabaseException {
        try {
        DevsResource DEVS = DevsResource.getInstance(g);
        Resource r = variable.getRepresents(g);
        if(g.isInstanceOf(r, DEVS.Primitive)) {
            IComponent component = g.getPossibleUniqueAdapter(r, IComponent.class);
            if(component == null) 
                return null;
            component.setName(NameUtils.getSafeName(g, r));
            // Parameters are applied only when the resource has a type under Component.
            Resource t = g.getPossibleType(r, sr.Component);
            if(t != null) {
                for(Resource param : g.sync(new ObjectsWithType(t, L0.ConsistsOf, DEVS.ParameterType))) {
                    String pn = NameUtils.getSafeName(g, param);
                    Object value = variable.getPossiblePropertyValue(g, pn);
                    // A missing value leaves the field at its default, e.g. 0.0 for a double.
                    if(value != null)
                        component.setParameter(URIStringUtils.escape(g.getRelatedValue(param, L0.HasName)), value);
                }
            }
            return component;
        } else {
            // Coupled component
            Coupled component = new Coupled(g, variable);
            component.setName(NameUtils.getSafeName(g, r));
            return component;
        }
        } catch (AdaptionException e) {
            // Adapter failures are rethrown as validation errors.
            throw new ValidationException(e);
        }
    }
    
    private void readComposite(ReadGraph graph, Variable container, Layer0 L0, StructuralResource2 STR) throws DatabaseException {
        // Keyed by connector resource, so every port attached to the same connector shares one
        // Connection.
        THashMap<Resource, Connection> connections = new THashMap<Resource, Connection>();
        for(Variable child : container.getChildren(graph)) {
            Resource sr = child.getRepresents(graph);
            // Children that are not structural components are skipped.
            if(!graph.isInstanceOf(sr, STR.Component))
                continue;
            IComponent component = readComponent(graph, child, L0, STR);
            if(component == null)
                continue;
            // Registered before its connectors are handled because addConnectionName looks the
            // component up by name.
            addComponent(component);
            component.setParent(this);
            for(Statement stat : graph.getStatements(sr, STR.IsConnectedTo)) {
                Connection connection = connections.get(stat.getObject());
                // The port name is the escaped name of the connecting relation.
                String portName = URIStringUtils.escape(graph.getRelatedValue(stat.getPredicate(), L0.HasName));
                // Only the first child to reach a connector creates its Connection and records its
                // outer names, so an outer port maps to that first child's port; later children
                // reuse the Connection.
                if(connection == null) {
                    connection = new Connection();
                    connections.put(stat.getObject(), connection);

                    // Each Binds target that has a name exposes this connector as an outer port of
                    // this component.
                    for(Resource rel : graph.getObjects(stat.getObject(), STR.Binds)) {
                        String name = URIStringUtils.escape(graph.getPossibleRelatedValue(rel, L0.HasName));
                        if(name != null) {
                            addConnectionName(name, component.name(), portName);
                            System.out.println("- " + name);
                        }
                    }
                }
                // Every attached port is connected, including the one that created the Connection.
                component.connect(portName, connection);
            }
        }
    }

    /**
     * Empty coupled component, filled by hand through addComponent and addConnectionName.
     */
    public Coupled() throws DatabaseException{
    }

    public Coupled(ReadGraph graph, Variable variable) throws DatabaseException{
        Layer0 L0 = Layer0.getInstance(graph);
        StructuralResource2 STR = StructuralResource2.getInstance(graph);
        readComposite(graph, variable, L0, STR);
    }

    @Override
    public void init(ICoordinator coordinator) {
        // Children receive the coordinator in map order, which is not guaranteed to match the
        // order they were added.
        for(IComponent component : components.values()) {
            component.init(coordinator);
        }
    }

    @Override
    public void connect(String name, Connection connection) {
        // An unknown outer port name is printed and the connection is ignored.
        Pair<IComponent, String> p = connectionPoint.get(name);
        if(p == null) {
            System.out.println("No such port " + name);
            return;
        }
        p.first.connect(p.second, connection);
    }

    public void addComponent(IComponent component) {
        components.put(component.name(), component);
    }

    public void addConnectionName(String name, String componentName, String portName) {
        System.out.println("Added " + name + " -> (" + componentName + ", " + portName + ")");
        // The component must already be registered through addComponent, because the pair stores
        // whatever the name lookup returns.
        connectionPoint.put(name, Pair.make(components.get(componentName), portName));
    }

    @Override
    public void synchronise(double time) {
    }

    @Override
    public IComponent child(String name) {
        return components.get(name);
    }

    @Override
    public Collection<IComponent> children() {
        return components.values();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public IComponent parent() {
        return parent;
    }

    @Override
    public void setParent(IComponent parent) {
        this.parent = parent;
    }

    @Override
    public IVariable variable(String name) {
        return null;
    }
    
    @Override
    public Collection<IVariable> variables() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        // The parentless component prints as ROOT, and nested ones build a dotted path, e.g. a
        // child named sub of the root prints ROOT.sub(coupled).
        if(parent == null) {
            return "ROOT";
        } else {
            return parent.toString() + "." + name + "(coupled)";
        }
    }

    @Override
    public void setParameter(String name, Object value) {
    }
}
