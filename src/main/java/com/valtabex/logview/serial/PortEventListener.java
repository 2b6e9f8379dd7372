/*
 * Receives RXTX callbacks for one SerialPortConnection and routes them into it. Incoming data
 * starts a read on its SerialReader, an empty output buffer signals its Transmitter, and a CTS
 * change reaches every registered listener as an error carrying the port name. Line errors, other
 * status lines and ownership changes are only logged. The listener reads the connection's
 * package-visible fields directly; open registers it after creating reader and writer, and null
 * checks cover the time after closePort has cleared them.
 */
package com.valtabex.logview.serial;

import com.valtabex.logview.comm.ConnectionListener;

import gnu.io.CommPortOwnershipListener;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.util.ArrayList;

// *******************************************************************************************
// Event handler for a port connection to the data logger
// *******************************************************************************************
final class PortEventListener implements CommPortOwnershipListener, SerialPortEventListener {
// *******************************************************************************************
// *******************************************************************************************
	private SerialPortConnection connection = null;
// *******************************************************************************************
// Methods
// *******************************************************************************************
	PortEventListener(SerialPortConnection conn){
		connection = conn;
	}
// -------------------------------------------------------------------------------------------
// event method
// -------------------------------------------------------------------------------------------
	@Override
	public final void serialEvent(SerialPortEvent oEvent) {
		try {
			// Any exception, including one thrown by a listener, is logged below and does not
			// propagate to the caller.
			switch (oEvent.getEventType()) {
				// Break interrupt, overrun, framing and parity events are only logged; no input is
				// discarded or re-read here.
				case SerialPortEvent.BI:
					SerialPortConnection.log.debug("BI event");
					return;
				case SerialPortEvent.OE:
					SerialPortConnection.log.debug("OE event");
					return;
				case SerialPortEvent.FE:
					SerialPortConnection.log.debug("FE event");
					return;
				case SerialPortEvent.PE:
					SerialPortConnection.log.debug("PE event");
					return;
				case SerialPortEvent.CTS:
					SerialPortConnection.log.debug("GOT CTS event notification...");
					// A CTS change is treated as a connection error, and each listener gets
					// onError with the port name.
					for (ConnectionListener listener : (ArrayList<ConnectionListener>)connection.listeners) {
						listener.onError(connection.portName);
					}
					return;
				case SerialPortEvent.CD:
				case SerialPortEvent.DSR:
				case SerialPortEvent.RI:
					SerialPortConnection.log.debug("CD/DSR/RI event");
					return;
				case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
					// writer and reader are null before open and after closePort, so events in
					// those windows are ignored.
					if(null != connection.writer){
						// signal to the writer that the output buffer is empty
						connection.writer.releaseSemaphore();
					}
					return;
				// Each data-available event asks the reader to start a handler, and
				// SerialReader.startHandler launches a new thread per call.
				case SerialPortEvent.DATA_AVAILABLE:
					if(null != connection.reader){
						connection.reader.startHandler();
					}
					return;
				default:
					// nothing to do here
			}
		} catch (Exception e) {
			SerialPortConnection.log.error("ERROR processing port listener event", e);
		}
	}
// -------------------------------------------------------------------------------------------
// ownershipChange()
// -------------------------------------------------------------------------------------------
	// implementation of the gnu.io ownershipChange method
	// fired whenever the port switches ownership state
	@Override
	public final void ownershipChange(int type) {
		// Only logs the change; the port is not released even on PORT_OWNERSHIP_REQUESTED.
		switch (type) {
		case CommPortOwnershipListener.PORT_OWNED:
			SerialPortConnection.log.debug("Ownership Change Event: PORT_OWNED: " + connection.portId.getName()
					+ ": PORT_OWNED");
			return;
		case CommPortOwnershipListener.PORT_UNOWNED:
			SerialPortConnection.log.debug("Ownership Change Event " + connection.portId.getName()
					+ ": PORT_UNOWNED");
			return;
		case CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED: {
			SerialPortConnection.log.debug("Ownership Change Event: PORT_OWNERSHIP_REQUESTED: "
					+ connection.portId.getName());
			boolean pending = connection.ownershipPending;
			break;
		}
		default:
			break;
		}
	}
}
