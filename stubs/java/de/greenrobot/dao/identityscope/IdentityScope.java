// Stands for greenDAO's de.greenrobot.dao.identityscope.IdentityScope: caches no entities (every load reads the row), only its lock is real.
package de.greenrobot.dao.identityscope;

import java.util.concurrent.locks.ReentrantLock;

public class IdentityScope {
    private final ReentrantLock lock = new ReentrantLock();

    public void clear() {
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public void reserveRoom(int count) {
    }
}
