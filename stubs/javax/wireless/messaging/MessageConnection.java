// Stand-in for the JSR-120 (Wireless Messaging API) interface, which no registry serves.
// No "sms" protocol is installed, so Connector.open("sms://...") fails under MicroEmulator:
// that is the billing stand-in, and it answers unpaid.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
  Message newMessage(String type);

  void send(Message message) throws IOException;

  int numberOfSegments(Message message);
}
