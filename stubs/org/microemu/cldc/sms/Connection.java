/*
 * Stand-in for the operator's SMS gateway, a billing service that cannot be had here.
 * MicroEmulator's Connector opens "sms://<address>" through this class. It answers unpaid:
 * every send fails with an IOException, except the sends that a test's own call to allowSends
 * lets through; each of those is delivered into sent as {address, payload}.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {
	/** What the gateway delivered, each a String[] {address, payload}. */
	public static final Vector sent = new Vector();
	private static int allowed = 0;

	public static synchronized void allowSends(int count) {
		allowed = count;
	}

	private static synchronized void deliver(String address, String payload) throws IOException {
		try {
			Thread.sleep(500); // the gateway's round trip
		} catch (InterruptedException e) {
		}
		if (allowed <= 0) {
			throw new IOException("SMS gateway: payment refused");
		}
		allowed--;
		sent.addElement(new String[] { address, payload });
	}

	public javax.microedition.io.Connection open(String name) {
		final String address = name.substring(name.indexOf("://") + 3);
		return new MessageConnection() {
			// Ignores type and always gives a text message, where WMA's newMessage throws
			// IllegalArgumentException for an unknown type.
			public Message newMessage(String type) {
				return new Text();
			}

			public void send(Message msg) throws IOException {
				deliver(address, ((Text) msg).payload);
			}

			public void close() {
			}
		};
	}

	private static final class Text implements TextMessage {
		String payload;

		public void setPayloadText(String data) {
			payload = data;
		}
	}
}
