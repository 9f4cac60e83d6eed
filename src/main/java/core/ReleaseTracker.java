package core;

import futures.Completer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;

/** The use cases still to release, and the completer of the batch. */
public class ReleaseTracker {
    public final Object lock = new Object();
    public final Set<CameraUseCase> pending = new HashSet<>();
    /**
     * Set to null, along with future, once the last pending use case is released.
     */
    public Completer completer;
    public Future<Object> future;
}
