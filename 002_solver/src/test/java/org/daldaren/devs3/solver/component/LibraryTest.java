/*
 * Builds networks of library components in plain Java and runs them. add names a child and
 * attaches it to a Coupled, join makes a Connection shared by one output and one input, then
 * root.init(coordinator) and coordinator.until(t) run the network up to time t. Results are read
 * back from each GenericSampler's Value variable as strings. The tests cover logic gates, Delay
 * timing, Mux with Demux, and a Coupled forwarding its named points while printing messages for
 * wrong names.
 */
package org.daldaren.devs3.solver.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.daldaren.devs3.solver.api.IComponent;
import org.daldaren.devs3.solver.api.connections.Connection;
import org.daldaren.devs3.solver.impl.Coordinator;
import org.junit.Test;

/**
 * Networks built in Java, as a caller of the library builds them.
 */
public class LibraryTest {

    /**
     * JUnit 4 makes a new instance per test method, so each test gets its own coordinator.
     */
    Coordinator coordinator = new Coordinator();

    /**
     * Returns the component with its own type, so callers keep calls such as setParameter.
     */
    public static <T extends IComponent> T add(Coupled parent, T component, String name) {
        component.setName(name);
        parent.addComponent(component);
        return component;
    }

    /**
     * Further inputs can attach to the returned connection with connect, as the gate test does to
     * fan one signal out.
     */
    public static Connection join(IComponent from, String output, IComponent to, String input) {
        Connection connection = new Connection();
        from.connect(output, connection);
        to.connect(input, connection);
        return connection;
    }

    /**
     * Holds the text of the last value the sampler received; until something arrives it is empty,
     * as the Delay test checks.
     */
    static Object value(IComponent component) {
        return component.variable("Value").value();
    }

    @Test
    public void logicGatesFollowTheirInputs() throws Exception {
        Coupled root = new Coupled();
        Ground ground = add(root, new Ground(), "ground");
        Not not = add(root, new Not(), "not");
        // Ground drives the connection named zero, so Not outputs true onto the connection named
        // one.
        Connection zero = join(ground, "Output", not, "Input");
        Connection one = new Connection();
        not.connect("Output", one);
        IComponent[] gates = { add(root, new And(), "and"), add(root, new Or(), "or"), add(root, new Xor(), "xor") };
        // With Input1 false and Input2 true, And gives false, Or true and Xor true.
        String[] expected = { "false", "true", "true" };
        GenericSampler[] samplers = new GenericSampler[3];
        for(int i = 0; i < 3; i++) {
            // All three gates share the same two connections as their inputs.
            gates[i].connect("Input1", zero);
            gates[i].connect("Input2", one);
            samplers[i] = add(root, new GenericSampler(), "s" + i);
            join(gates[i], "Output", samplers[i], "Input");
        }
        GenericSampler notSampler = add(root, new GenericSampler(), "notSampler");
        notSampler.connect("Input", one);
        root.init(coordinator);
        coordinator.until(1.0);
        assertEquals("true", value(notSampler));
        for(int i = 0; i < 3; i++)
            assertEquals(expected[i], value(samplers[i]));
    }

    @Test
    public void delayReEmitsLengthLater() throws Exception {
        Coupled root = new Coupled();
        Ground ground = add(root, new Ground(), "ground");
        Delay delay = add(root, new Delay(), "delay");
        // An emission made at time 0 arrives 2.0 later, so at 1.99 the sampler still holds nothing
        // and at 2.0 it holds false.
        delay.setParameter("Length", 2.0);
        GenericSampler sampler = add(root, new GenericSampler(), "sampler");
        join(ground, "Output", delay, "Input");
        join(delay, "Output", sampler, "Input");
        root.init(coordinator);
        coordinator.until(1.99);
        assertEquals("", value(sampler));
        coordinator.until(2.0);
        assertEquals("false", value(sampler));
        // until stops at its bound exactly, not at a later event.
        assertEquals(2.0, coordinator.getTime(), 0);
    }

    @Test
    public void muxPairsAndDemuxSplits() throws Exception {
        Coupled root = new Coupled();
        Ground ground = add(root, new Ground(), "ground");
        Not not = add(root, new Not(), "not");
        Connection zero = join(ground, "Output", not, "Input");
        Mux mux = add(root, new Mux(), "mux");
        mux.connect("Input1", zero);
        join(not, "Output", mux, "Input2");
        Demux demux = add(root, new Demux(), "demux");
        // Mux pairs false from Input1 with true from Input2; Demux splits them back to Output1 and
        // Output2.
        join(mux, "Output", demux, "Input");
        GenericSampler first = add(root, new GenericSampler(), "first");
        GenericSampler second = add(root, new GenericSampler(), "second");
        join(demux, "Output1", first, "Input");
        join(demux, "Output2", second, "Input");
        root.init(coordinator);
        // Everything happens at time 0, so running to 0.0 is enough.
        coordinator.until(0.0);
        assertEquals("false", value(first));
        assertEquals("true", value(second));
    }

    @Test
    public void aCoupledForwardsItsNamedPointsAndPrintsWrongNames() throws Exception {
        Coupled root = new Coupled();
        Ground ground = add(root, new Ground(), "ground");
        Coupled inner = add(root, new Coupled(), "inner");
        Not not = add(inner, new Not(), "not");
        // Exposes the point In of inner as the Input of its child named not, so a connection to
        // inner's In drives that Not.
        inner.addConnectionName("In", "not", "Input");
        GenericSampler sampler = add(root, new GenericSampler(), "sampler");
        join(ground, "Output", inner, "In");
        // The Not's output is joined straight to a sampler outside inner.
        join(not, "Output", sampler, "Input");

        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Both streams are captured, so each expected text may appear on either.
        System.setOut(new PrintStream(captured, true));
        System.setErr(new PrintStream(captured, true));
        try {
            // Four wrong calls: an unknown name on a Coupled, an unknown field on an atomic
            // component, a field that is not a port, and an unknown parameter. Each checked text
            // must appear somewhere in the output.
            inner.connect("Nope", new Connection());
            not.connect("Nope", new Connection());
            new Delay().connect("Length", new Connection());
            not.setParameter("Nope", 1.0);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String printed = captured.toString();
        assertTrue(printed.contains("No such port Nope"));
        assertTrue(printed.contains("does not have a field Nope"));
        assertTrue(printed.contains("Field Length of component " + Delay.class.getName() + " is not input or output port."));

        // The wrong calls do not stop the network: the forwarded point still carries Ground
        // through Not, giving true.
        root.init(coordinator);
        coordinator.until(0.0);
        assertEquals("true", value(sampler));
    }
}
