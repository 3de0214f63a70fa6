/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db;

public class WriteGraph extends ReadGraph {

    public WriteGraph(Session session) {
        super(session);
    }

    public Resource newResource() {
        return session.newResource();
    }

    public void claim(Resource subject, Resource predicate, Resource object) {
        session.claim(subject, predicate, object, null);
    }

    /**
     * Replaces the subject's values of the predicate with this one.
     */
    public void claimLiteral(Resource subject, Resource predicate, Object value) {
        session.deny(subject, predicate);
        session.claim(subject, predicate, null, value);
    }
}
