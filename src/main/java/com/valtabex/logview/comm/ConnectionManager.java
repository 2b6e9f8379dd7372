package com.valtabex.logview.comm;

import com.valtabex.logview.config.Datalogger;

public final class ConnectionManager {
    private static ConnectionManager instance = null;

    private ConnectionManager() {
    }

    /**
     * Lazy and unsynchronized. getConnection is synchronized, so each manager builds
     * connections one at a time.
     */
    public static final ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public final synchronized AbstractConnection getConnection(Datalogger datalogger_) throws ConnectionException {
      return ConnectionFactory.createConnection(datalogger_);
    }
    
}
