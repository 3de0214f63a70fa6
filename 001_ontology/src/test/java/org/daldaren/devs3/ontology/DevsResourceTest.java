/*
 * Checks that DevsResource.getInstance gives one object per session: a direct call and a call
 * inside a request return the same object, while a new session gets a different one. Each public
 * field must have a same-named constant in DevsResource.URIs whose value resolves to that field's
 * resource. getResourceOrNull must return null for an unknown URI and print it to standard error.
 */
package org.daldaren.devs3.ontology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.daldaren.db.Resource;
import org.daldaren.db.Session;
import org.junit.Test;

public class DevsResourceTest {

    @Test
    public void everyFieldResolvesFromTheShippedOntologyOncePerSession() throws Exception {
        Session session = new Session();
        DevsResource DEVS = DevsResource.getInstance(session);
        // The instance taken from the session must be the very object a read graph returns inside
        // syncRequest.
        assertSame(DEVS, session.syncRequest(g -> DevsResource.getInstance(g)));
        Field[] uris = DevsResource.URIs.class.getFields();
        // Together with the getField lookup below, which throws for a missing field, equal counts
        // mean the constants and the fields match one to one.
        assertEquals(DevsResource.class.getFields().length, uris.length);
        for(Field uri : uris) {
            // The URI constants are static, so they are read with a null receiver.
            String value = (String) uri.get(null);
            Resource r = (Resource) DevsResource.class.getField(uri.getName()).get(DEVS);
            // The field name is the assertion message, so a failure names the resource that did
            // not resolve.
            assertEquals(uri.getName(), session.syncRequest(g -> g.getResource(value)), r);
        }
        assertNotSame(DEVS, DevsResource.getInstance(new Session()));
    }

    @Test
    public void anUnknownUriGivesNullAndALineOnStandardError() throws Exception {
        Session session = new Session();
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes the printed line reach the buffer before the check below.
        System.setErr(new PrintStream(captured, true));
        try {
            assertNull(session.syncRequest(g -> DevsResource.getResourceOrNull(g, DevsResource.URIs.A4 + "/Unknown")));
        } finally {
            // Restored in finally so a failing assertion does not leave standard error redirected
            // for later tests.
            System.setErr(err);
        }
        // The captured text must contain the tail of the unknown URI.
        assertTrue(captured.toString().contains("A4/Unknown"));
    }
}
