/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.daldaren.db.common.request.SingletonPrimitiveRead;
import org.daldaren.db.exception.AdaptionException;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.request.Read;
import org.daldaren.layer0.Layer0;

/**
 * Reads the session's graph. isInstanceOf follows InstanceOf then Inherits; statements and objects
 * of a relation include those of its subrelations.
 */
public class ReadGraph {

    final Session session;
    final Session.Listening<?> listening;
    final Layer0 L0;

    public ReadGraph(Session session) {
        this(session, null);
    }

    ReadGraph(Session session, Session.Listening<?> listening) {
        this.session = session;
        this.listening = listening;
        this.L0 = session.L0;
    }

    public Session getSession() {
        return session;
    }

    public <T> T getService(Class<T> clazz) {
        return session.getService(clazz);
    }

    public Resource getResource(String uri) throws DatabaseException {
        Resource r = session.uris.get(uri);
        if(r == null)
            throw new DatabaseException("No resource for URI " + uri);
        return r;
    }

    private List<Statement> statements(Resource subject) {
        return session.statements.getOrDefault(subject, List.of());
    }

    private boolean follows(Resource r, Resource relation, Resource target) {
        if(r == target)
            return true;
        for(Statement s : statements(r))
            if(s.predicate == relation && follows(s.object, relation, target))
                return true;
        return false;
    }

    public boolean isInheritedFrom(Resource type, Resource base) {
        return follows(type, L0.Inherits, base);
    }

    public boolean isSubrelationOf(Resource relation, Resource base) {
        return follows(relation, L0.SubrelationOf, base);
    }

    public boolean isInstanceOf(Resource r, Resource type) {
        return getPossibleType(r, type) != null;
    }

    /**
     * The type of r that inherits base, or null.
     */
    public Resource getPossibleType(Resource r, Resource base) {
        for(Statement s : statements(r))
            if(s.predicate == L0.InstanceOf && isInheritedFrom(s.object, base))
                return s.object;
        return null;
    }

    public Collection<Statement> getStatements(Resource subject, Resource relation) {
        ArrayList<Statement> result = new ArrayList<>();
        for(Statement s : statements(subject))
            if(isSubrelationOf(s.predicate, relation))
                result.add(s);
        return result;
    }

    public Collection<Resource> getObjects(Resource subject, Resource relation) {
        ArrayList<Resource> result = new ArrayList<>();
        for(Statement s : getStatements(subject, relation))
            if(s.object != null)
                result.add(s.object);
        return result;
    }

    public Collection<Resource> getPredicates(Resource subject) {
        LinkedHashSet<Resource> result = new LinkedHashSet<>();
        for(Statement s : statements(subject))
            result.add(s.predicate);
        return result;
    }

    public Resource getPossibleObject(Resource subject, Resource relation) {
        Collection<Resource> objects = getObjects(subject, relation);
        // With several objects this stub returns the first one found, while the platform's
        // getPossibleObject throws when a functional relation has more than one.
        return objects.isEmpty() ? null : objects.iterator().next();
    }

    public Resource getSingleObject(Resource subject, Resource relation) throws DatabaseException {
        Collection<Resource> objects = getObjects(subject, relation);
        if(objects.size() != 1)
            throw new DatabaseException("Expected one object of " + relation + " on " + subject + ", found " + objects.size() + ".");
        return objects.iterator().next();
    }

    @SuppressWarnings("unchecked")
    public <T> T getPossibleRelatedValue(Resource subject, Resource relation) {
        for(Statement s : getStatements(subject, relation))
            if(s.object == null)
                return (T) s.value;
        return null;
    }

    public <T> T getRelatedValue(Resource subject, Resource relation) throws DatabaseException {
        T value = getPossibleRelatedValue(subject, relation);
        if(value == null)
            throw new DatabaseException("No value of " + relation + " on " + subject + ".");
        return value;
    }

    public <T> T sync(Read<T> request) throws DatabaseException {
        return syncRequest(request);
    }

    /**
     * Inside a listening read, a SingletonPrimitiveRead also makes the read run again when it
     * fires.
     */
    @SuppressWarnings("unchecked")
    public <T> T syncRequest(Read<T> request) throws DatabaseException {
        if(listening != null && request instanceof SingletonPrimitiveRead)
            return listening.depend((SingletonPrimitiveRead<T>) request, this);
        return request.perform(this);
    }

    /**
     * Looks for an adapter of clazz registered on r itself, then on r's types and their
     * supertypes, and makes a new one: with r as argument when its class takes a Resource.
     */
    public <T> T getPossibleUniqueAdapter(Resource r, Class<T> clazz) throws DatabaseException {
        String className = findAdapter(r, clazz.getName(), L0.InstanceOf);
        if(className == null)
            return null;
        try {
            Class<?> c = Class.forName(className, true, Session.class.getClassLoader());
            try {
                return clazz.cast(c.getConstructor(Resource.class).newInstance(r));
            } catch (NoSuchMethodException e) {
                return clazz.cast(c.getConstructor().newInstance());
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new AdaptionException("Cannot adapt " + r + " to " + clazz.getName() + ".", e);
        }
    }

    private String findAdapter(Resource r, String interfaceName, Resource relation) {
        for(String[] adapter : session.adapters)
            if(adapter[0].equals(interfaceName) && adapter[1].equals(r.uri))
                return adapter[2];
        for(Statement s : statements(r))
            if(s.predicate == relation) {
                String found = findAdapter(s.object, interfaceName, L0.Inherits);
                if(found != null)
                    return found;
            }
        return null;
    }
}
