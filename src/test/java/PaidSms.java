/*
 * Puts a test-only "sms" protocol into the emulator's connection factory so that message sends
 * succeed. install registers a new instance, and any connection opened on the "sms" scheme then
 * comes to open. open records the name and returns a connection whose send only counts calls.
 * uninstall removes the registration from the static factory, so a later test no longer gets paid
 * sends.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

// Among the tests alone: an "sms" protocol that delivers every message, so the billing answers
// paid while it is installed.
final class PaidSms implements ConnectorDelegate {
  /**
   * Counts send calls across every connection this instance has opened, so a test can compare it
   * with the number of sends it expects.
   */
  int sent;
  /**
   * Holds the full name passed to the most recent open, scheme included, so a test can check where
   * the message went.
   */
  String address;

  static PaidSms install() {
    PaidSms sms = new PaidSms();
    ImplFactory.registerGCF("sms", sms);
    return sms;
  }

  /**
   * Must run after each test that installed, because the factory registration outlives the test.
   */
  void uninstall() {
    ImplFactory.unregistedGCF("sms", this);
  }

  public Connection open(String name) {
    address = name;
    return new MessageConnection() {
      public Message newMessage(String type) {
        // The message throws away its address and text, so the send count and the connection name
        // are all a test can observe.
        return new TextMessage() {
          public void setAddress(String address) {
          }

          public void setPayloadText(String text) {
          }
        };
      }

      public void send(Message message) {
        sent++;
      }

      public int numberOfSegments(Message message) {
        return 1;
      }

      public void close() {
      }
    };
  }

  /**
   * The mode and timeout arguments are ignored, and both variants return the same counting
   * connection.
   */
  public Connection open(String name, int mode) {
    return open(name);
  }

  public Connection open(String name, int mode, boolean timeouts) {
    return open(name);
  }

  /**
   * The stream entry points play no part in sending SMS here, so each of them refuses.
   */
  public DataInputStream openDataInputStream(String name) {
    throw new UnsupportedOperationException();
  }

  public DataOutputStream openDataOutputStream(String name) {
    throw new UnsupportedOperationException();
  }

  public InputStream openInputStream(String name) {
    throw new UnsupportedOperationException();
  }

  public OutputStream openOutputStream(String name) {
    throw new UnsupportedOperationException();
  }
}
