// Stand-in for the JSR-120 (Wireless Messaging API) interface, which no registry serves.
package javax.wireless.messaging;

public interface TextMessage extends Message {
  void setAddress(String address);

  void setPayloadText(String text);
}
