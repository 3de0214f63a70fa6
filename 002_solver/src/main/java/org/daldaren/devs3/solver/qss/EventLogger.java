/*
 * Queues a NewEvent with the component name, current time, Tag and Message for each internal step
 * triggered by an arriving Boolean input. This happens only when the coordinator is a
 * DevsExperiment.DevsCoordinator that supplies an EventSupport; otherwise the step does nothing.
 */
package org.daldaren.devs3.solver.qss;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Parameter;
import org.daldaren.devs3.solver.component.Component;
import org.daldaren.devs3.solver.event.EventSupport;
import org.daldaren.devs3.solver.event.NewEvent;
import org.daldaren.devs3.solver.internal.DevsExperiment;

public class EventLogger extends Component {
    @Input
    Boolean Input;

    @Parameter
    String Message;

    @Parameter
    String Tag;

    double nextTime = 0;
    int eventOrder = 1;
    
    public EventLogger() {
    }

    @Override
    protected void external() {
        if(Input != null) {
            // nextTime is never changed here, so this asks for the internal step now unless the
            // current time is below 0.
            this.scheduleInternal(Math.max(nextTime, getTime()));
        }
    }

    @Override
    protected void internal() {
        double time = getTime();

        if(coordinator instanceof DevsExperiment.DevsCoordinator) {
            DevsExperiment.DevsCoordinator devs = (DevsExperiment.DevsCoordinator)coordinator;
            EventSupport support = devs.getEventSupport();
            if(support != null) {
                boolean returnEvent = Boolean.TRUE.equals(Input);
                support.queue(new NewEvent(eventOrder, name(), time, Tag != null ? Tag : "", Message != null ? Message : "", returnEvent));
                // The order number advances only after a true input, so a false event shares its
                // number with the next true one; for example true, false, true are numbered 1, 2,
                // 2.
                if(returnEvent) 
                    ++eventOrder;
            }
        }
    }

    @Override
    public void synchronise(double time) {
    }

}
