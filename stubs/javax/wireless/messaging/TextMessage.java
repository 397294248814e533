// Stand-in for the WMA (JSR 120) API, which no registry serves: only what the game calls.
package javax.wireless.messaging;

/**
 * Lacks the real getPayloadText.
 */
public interface TextMessage extends Message {
	void setPayloadText(String data);
}
