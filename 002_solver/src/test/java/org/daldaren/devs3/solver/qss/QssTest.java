/*
 * Builds small QSS models in a Coupled root and checks their sampled outputs against the closed
 * form of a constant-slope integral. level() runs before each test and wires a SetValue of 2 into
 * an Integral, so without other settings the integral's output is 2t. Each test adds its own
 * components, calls root.init(coordinator) once, then moves the clock with until and reads "Value"
 * variables. Values sent by hand on a Connection are followed by executeImmediate before the clock
 * moves on.
 */
package org.daldaren.devs3.solver.qss;

import static org.junit.Assert.assertEquals;
import static org.daldaren.devs3.solver.component.LibraryTest.join;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.daldaren.devs3.solver.api.IComponent;
import org.daldaren.devs3.solver.api.connections.Connection;
import org.daldaren.devs3.solver.component.Coupled;
import org.daldaren.devs3.solver.component.LibraryTest;
import org.daldaren.devs3.solver.impl.Coordinator;
import org.junit.Before;
import org.junit.Test;

public class QssTest {

    /**
     * JUnit 4 makes a new instance of the class for each test method, so every test starts with
     * its own coordinator and root.
     */
    Coordinator coordinator = new Coordinator();
    Coupled root;
    Integral integral;

    <T extends IComponent> T add(T component, String name) {
        // Uses root, so it works only after level() has assigned root.
        return LibraryTest.add(root, component, name);
    }

    static double value(IComponent component) {
        // The cast assumes a Double value; BooleanSampler is read this way too and gives 1.0 or
        // 0.0.
        return (Double) component.variable("Value").value();
    }

    Sampler sampler(IComponent source, double frequency) {
        // The name comes from the current child count, so it stays unique: after set and integral
        // the first sampler is "sampler2", and after that sampler and a gain the next one is
        // "sampler4".
        Sampler sampler = add(new Sampler(), "sampler" + root.children().size());
        sampler.setParameter("Frequency", frequency);
        join(source, "Output", sampler, "Input");
        return sampler;
    }

    /** A SetValue of 2 into an Integral. */
    @Before
    public void level() throws Exception {
        root = new Coupled();
        SetValue set = add(new SetValue(), "set");
        set.setParameter("Value", 2.0);
        integral = add(new Integral(), "integral");
        join(set, "Output", integral, "Input");
    }

    @Test
    public void anIntegralOfTwoGivesTwoTAndGainScalesIt() {
        // With slope 2 from 0, level reads 2·1 = 2 and scaled reads 3·2 = 6 at t=1; at t=2.25 they
        // still hold the sample of t=2, 4 and 12.
        Sampler level = sampler(integral, 0.5);
        Gain gain = add(new Gain(), "gain");
        gain.setParameter("Scale", 3.0);
        join(integral, "Output", gain, "Input");
        Sampler scaled = sampler(gain, 0.5);
        root.init(coordinator);
        coordinator.until(1.0);
        assertEquals(2.0, value(level), 1e-5);
        assertEquals(6.0, value(scaled), 1e-4);
        // Between periods the samplers hold the last sample.
        coordinator.until(2.25);
        assertEquals(4.0, value(level), 1e-5);
        assertEquals(12.0, value(scaled), 1e-4);
    }

    @Test
    public void anIntegralStartsAtItsValueCountsEventsAndResets() {
        // The integral starts at 1, so at t=1 it is 1 + 2·1 = 3.
        integral.setParameter("Value", 1.0);
        Sampler level = sampler(integral, 0.5);
        Connection reset = new Connection();
        // Nothing in the model drives this connection; the test sends on it directly with a null
        // sender.
        integral.connect("Reset", reset);
        root.init(coordinator);
        coordinator.until(1.0);
        assertEquals(3.0, value(level), 1e-5);
        int events = (Integer) integral.variable("EventCount").value();
        // Only a lower bound, since the test does not fix how many steps the integral takes before
        // t=1.
        assertTrue(events >= 2);
        reset.send(null, true);
        coordinator.executeImmediate();
        coordinator.until(2.0);
        // 2 at t=2 matches a restart from 0 at t=1 followed by one time unit at slope 2.
        assertEquals(2.0, value(level), 1e-5);
        // The reset counts as exactly one event, and the constant slope adds none up to t=2.
        assertEquals(events + 1, (int) (Integer) integral.variable("EventCount").value());
    }

    /** Adds a GreaterOrEqualThan and a LessOrEqualThan on input, each recording its flips. */
    void comparators(Connection input, String prefix, List<Object> flips) {
        // Each pair is a comparator and its name; the prefix keeps the names distinct when this is
        // called twice in one model.
        for(Object[] c : new Object[][] { { new GreaterOrEqualThan(), prefix + "ge" }, { new LessOrEqualThan(), prefix + "le" } }) {
            IComponent comparator = add((IComponent) c[0], (String) c[1]);
            comparator.setParameter("Limit", 3.0);
            comparator.connect("Input", input);
            Connection output = new Connection();
            // Time is rounded to six decimals, so a crossing computed as, say, 1.4999999 is
            // recorded as 1.5 and matches the expected strings.
            output.addListener((sender, value) -> flips.add(sender.name() + " " + value + " " + Math.round(coordinator.getTime() * 1e6) / 1e6));
            comparator.connect("Output", output);
        }
    }

    @Test
    public void comparatorsFlipAtTheCrossing() {
        List<Object> flips = new ArrayList<>();
        Connection level = new Connection();
        integral.connect("Output", level);
        comparators(level, "", flips);
        root.init(coordinator);
        coordinator.until(5.0);
        // Both report their initial state at t=0; the level 2t reaches the limit 3 at t = 3/2 =
        // 1.5, where both flip.
        assertEquals(List.of("ge false 0.0", "le true 0.0", "ge true 1.5", "le false 1.5"), flips);
    }

    @Test
    public void comparatorsExactlyAtTheirLimitFlipAtOnceWhenTheSlopeLeavesIt() {
        List<Object> flips = new ArrayList<>();
        Connection rising = new Connection();
        Connection falling = new Connection();
        comparators(rising, "rising ", flips);
        comparators(falling, "falling ", flips);
        root.init(coordinator);
        // Both inputs sit exactly at the limit 3 at t=0 and differ only in the sign of the last
        // argument.
        rising.send(null, new SlopedValue(0.0, 3.0, 2.0));
        falling.send(null, new SlopedValue(0.0, 3.0, -2.0));
        coordinator.executeImmediate();
        coordinator.until(1.0);
        // At the limit both comparators first report true; still at t=0, the falling input turns
        // its ge false and the rising input turns its le false, while the other two keep true.
        assertEquals(List.of("rising ge true 0.0", "rising le true 0.0", "falling ge true 0.0", "falling le true 0.0", "falling ge false 0.0", "rising le false 0.0"), flips);
    }

    @Test
    public void aBooleanSamplerSamplesAtItsPeriod() {
        LessOrEqualThan low = add(new LessOrEqualThan(), "low");
        low.setParameter("Limit", 3.0);
        // low stays true while 2t ≤ 3, that is up to t=1.5.
        join(integral, "Output", low, "Input");
        BooleanSampler sampler = add(new BooleanSampler(), "sampler");
        sampler.setParameter("Frequency", 1.0);
        join(low, "Output", sampler, "Input");
        root.init(coordinator);
        coordinator.until(1.9);
        // The flip at 1.5 is sampled at 2.
        assertEquals(1.0, value(sampler), 0);
        coordinator.until(2.0);
        // until(2.0) includes the sample taken at exactly t=2.
        assertEquals(0.0, value(sampler), 0);
    }
}
