import javax.microedition.rms.RecordStore;

// One SMS purchase: how many messages it takes (endIndex), how many are sent so far
// (startIndex, kept in its own RMS record) and the prompt lines shown before sending.
final class InputHandler {
  String recordName;
  byte startIndex;
  byte endIndex;
  String[] messages;

  InputHandler(String recordName, byte count, byte state, String[] messages) {
    this.recordName = recordName;
    this.endIndex = count;
    this.messages = messages;
  }

  // Reads the number of messages already sent.
  void prepare() {
    try {
      RecordStore store = RecordStore.openRecordStore(recordName, false);
      startIndex = store.getRecord(1)[0];
      store.closeRecordStore();
    } catch (Exception e) {
      startIndex = 0;
    }
  }

  // Counts one more sent message, stores the count and says whether all are sent.
  boolean isComplete() {
    startIndex++;
    try {
      RecordStore store = RecordStore.openRecordStore(recordName, true);
      byte[] data = {startIndex};
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, 1);
      } else {
        store.setRecord(1, data, 0, 1);
      }
      store.closeRecordStore();
    } catch (Exception e) {
    }
    return isFinished();
  }

  // Whether every message is sent, that is the purchase is paid.
  boolean isFinished() {
    return startIndex >= endIndex;
  }

  boolean isIdle() {
    return isFinished();
  }

  boolean isActive() {
    return isFinished();
  }
}
