/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.daldaren.db.common.request.SingletonPrimitiveRead;
import org.daldaren.db.common.request.WriteRequest;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.procedure.Listener;
import org.daldaren.db.request.Read;
import org.daldaren.db.service.QueryControl;
import org.daldaren.db.service.VirtualGraphSupport;
import org.daldaren.event.ontology.EventResource;
import org.daldaren.layer0.Layer0;
import org.daldaren.simulation.ontology.SimulationResource;
import org.daldaren.structural.stubs.StructuralResource2;

/**
 * One in-memory graph. A new session loads every graph file named GRAPH_FILE and every adapter
 * file named ADAPTER_FILE on the classpath. syncRequest runs in the caller's thread, asyncRequest
 * on one background thread in order; one lock lets one request at a time touch the graph.
 */
public class Session implements RequestProcessor {

    public static final String GRAPH_FILE = "ontology.graph";
    public static final String ADAPTER_FILE = "adapters.txt";

    final Map<String, Resource> uris = new HashMap<>();
    final Map<Resource, List<Statement>> statements = new HashMap<>();
    /** Lines of the adapter files: interface, type or resource URI, class. */
    final List<String[]> adapters = new ArrayList<>();
    final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    final ReentrantLock lock = new ReentrantLock();
    final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "session");
        thread.setDaemon(true);
        return thread;
    });
    final Layer0 L0;
    private long nextId = 1;

    public Session() throws IOException {
        L0 = new Layer0(this);
        ClassLoader loader = Session.class.getClassLoader();
        // This stub builds its graph in memory from the classpath files each time a session is
        // made, and keeps nothing after it. The platform's session works on its database instead.
        for(URL url : Collections.list(loader.getResources(GRAPH_FILE)))
            try(Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                load(reader);
            }
        for(URL url : Collections.list(loader.getResources(ADAPTER_FILE)))
            try(BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                for(String line; (line = reader.readLine()) != null; )
                    if(!line.isBlank() && !line.startsWith("#"))
                        adapters.add(line.strip().split("\\s+"));
            }
        registerService(Layer0.class, L0);
        registerService(StructuralResource2.class, new StructuralResource2(this));
        registerService(SimulationResource.class, new SimulationResource(this));
        registerService(EventResource.class, new EventResource(this));
        registerService(QueryControl.class, new QueryControl());
        registerService(VirtualGraphSupport.class, new VirtualGraphSupport());
    }

    /**
     * Loads a graph file and returns the resources that its lines name as subjects, in file order.
     */
    public Collection<Resource> load(Path path) throws IOException {
        lock.lock();
        try(Reader reader = Files.newBufferedReader(path)) {
            return load(reader);
        } finally {
            lock.unlock();
        }
    }

    Collection<Resource> load(Reader reader) throws IOException {
        Map<String, String> prefixes = new HashMap<>();
        LinkedHashSet<Resource> subjects = new LinkedHashSet<>();
        BufferedReader in = new BufferedReader(reader);
        for(String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if(line.isEmpty() || line.startsWith("#"))
                continue;
            String[] parts = line.split("\\s+", 3);
            if(parts[0].equals("@prefix")) {
                prefixes.put(parts[1], parts[2]);
                continue;
            }
            Resource subject = resource(uri(prefixes, parts[0]));
            subjects.add(subject);
            if(parts.length < 3)
                continue;
            Resource predicate = resource(uri(prefixes, parts[1]));
            String object = parts[2];
            if(object.startsWith("\""))
                claim(subject, predicate, null, object.substring(1, object.length() - 1));
            else if(object.equals("true") || object.equals("false"))
                claim(subject, predicate, null, Boolean.valueOf(object));
            else if(object.matches("-?[0-9][0-9.eE+-]*"))
                claim(subject, predicate, null, Double.valueOf(object));
            else
                claim(subject, predicate, resource(uri(prefixes, object)), null);
        }
        return subjects;
    }

    private static String uri(Map<String, String> prefixes, String name) throws IOException {
        int colon = name.indexOf(':');
        String prefix = colon > 0 ? prefixes.get(name.substring(0, colon)) : null;
        if(prefix != null)
            return prefix + name.substring(colon + 1);
        if(!name.contains("://"))
            throw new IOException("Unknown prefix in " + name);
        return name;
    }

    /**
     * The resource of a URI, made on first use. Its last path segment is its name, and the
     * resource of the rest of the path ConsistsOf it.
     */
    public synchronized Resource resource(String uri) {
        Resource r = uris.get(uri);
        if(r == null) {
            r = new Resource(nextId++, uri);
            uris.put(uri, r);
            int slash = uri.lastIndexOf('/');
            if(slash > uri.indexOf("://") + 2) {
                claim(r, resource(Layer0.BASE + "HasName"), null, uri.substring(slash + 1));
                claim(resource(uri.substring(0, slash)), resource(Layer0.BASE + "ConsistsOf"), r, null);
            }
        }
        return r;
    }

    synchronized Resource newResource() {
        return new Resource(nextId++, null);
    }

    /**
     * Adds a statement; a ConsistsOf statement also gets its PartOf inverse.
     */
    synchronized void claim(Resource subject, Resource predicate, Resource object, Object value) {
        statements.computeIfAbsent(subject, s -> new ArrayList<>()).add(new Statement(subject, predicate, object, value));
        if((Layer0.BASE + "ConsistsOf").equals(predicate.uri))
            claim(object, resource(Layer0.BASE + "PartOf"), subject, null);
    }

    synchronized void deny(Resource subject, Resource predicate) {
        List<Statement> list = statements.get(subject);
        if(list != null)
            list.removeIf(s -> s.predicate == predicate);
    }

    @Override
    public Session getSession() {
        return this;
    }

    @Override
    public <T> T peekService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    public <T> T getService(Class<T> clazz) {
        T service = peekService(clazz);
        if(service == null)
            throw new IllegalArgumentException("No service " + clazz.getName());
        return service;
    }

    @Override
    public <T> void registerService(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    @Override
    public <T> T syncRequest(Read<T> request) throws DatabaseException {
        lock.lock();
        try {
            return request.perform(new ReadGraph(this));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs the read now and gives its result to the listener; the read runs again each time a
     * SingletonPrimitiveRead that it asked for fires, until the listener is disposed.
     */
    public <T> void syncRequest(Read<T> request, Listener<T> listener) {
        // In this stub a listened read runs again only when a SingletonPrimitiveRead that it asked
        // for fires, and writes to the graph never rerun it. The platform reruns a listened read
        // when graph data that it read changes.
        new Listening<T>(request, listener).run();
    }

    public <T> Future<T> asyncRequest(Read<T> request) {
        return executor.submit(() -> {
            try {
                return syncRequest(request);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        });
    }

    public void syncRequest(WriteRequest request) throws DatabaseException {
        lock.lock();
        try {
            request.perform(new WriteGraph(this));
        } finally {
            lock.unlock();
        }
    }

    /**
     * The callback gets null, or the exception that the write threw.
     */
    public void asyncRequest(WriteRequest request, Consumer<DatabaseException> callback) {
        executor.execute(() -> {
            DatabaseException error = null;
            try {
                syncRequest(request);
            } catch (DatabaseException e) {
                error = e;
            }
            if(callback != null)
                callback.accept(error);
        });
    }

    class Listening<T> {

        final Read<T> request;
        final Listener<T> listener;
        final Map<SingletonPrimitiveRead<?>, Object> values = new ConcurrentHashMap<>();

        Listening(Read<T> request, Listener<T> listener) {
            this.request = request;
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        <V> V depend(SingletonPrimitiveRead<V> read, ReadGraph graph) {
            if(!values.containsKey(read))
                read.register(graph, new Listener<V>() {
                    @Override
                    public void execute(V value) {
                        // The first value answers the read; each later one runs it again.
                        if(values.put(read, value) != null)
                            executor.execute(Listening.this::run);
                    }

                    @Override
                    public boolean isDisposed() {
                        return listener.isDisposed();
                    }
                });
            return (V) values.get(read);
        }

        void run() {
            if(listener.isDisposed())
                return;
            lock.lock();
            try {
                listener.execute(request.perform(new ReadGraph(Session.this, this)));
            } catch (DatabaseException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }
}
