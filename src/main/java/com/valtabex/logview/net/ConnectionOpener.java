package com.valtabex.logview.net;

final class ConnectionOpener implements Runnable {
	private LoggerConnection con;
	
    ConnectionOpener(LoggerConnection con){
    	this.con = con;
    }
        
    /**
     * The implementation of the Runnable interface. Creates the socket, falls back to a
     * reconnect attempt if that failed, and otherwise starts the socket's threads.
     */
    final public void run() {
    	// Exceptions are swallowed; open learns the outcome only from connected, which reconnect
    	// clears when no socket results.
    	try {

			con.createSocket();
			
			if(con.socket == null){
				con.reconnect();			
			}else{
				con.socket.startThreads();
			}
			
    	} catch (Exception e) {
    		
    	}
    	
    	LoggerConnection.log.info("ConnectionOpener exit");
    }

}
