package org.daldaren.devs3.solver.internal;

import org.eclipse.core.runtime.IStatus;

/**
 * The plug-in's activator. No OSGi framework runs here, so its log is standard error.
 */
public class Activator {

    private static final Activator instance = new Activator();

    public static Activator get() {
        return instance;
    }

    /**
     * The activator logs itself.
     */
    public Activator getLog() {
        return this;
    }

    public void log(IStatus status) {
        String severity = status.getSeverity() == IStatus.ERROR ? "ERROR" : status.getSeverity() == IStatus.WARNING ? "WARNING" : "INFO";
        System.err.println(severity + " " + status.getPlugin() + ": " + status.getMessage());
        if(status.getException() != null)
            status.getException().printStackTrace();
    }

}
