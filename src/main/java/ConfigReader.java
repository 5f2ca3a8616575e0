/*
 * Loads a class-path resource of settings once, in the constructor, and answers typed lookups from
 * that table afterwards. The whole stream is read into memory, decoded as UTF-8, split on '\n',
 * and each key=value line is stored with its \n escapes turned into line breaks. Each getter reads
 * one fixed key and falls back to an empty string or 0 when the key is absent or, for numbers,
 * unparsable.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

// Reads the game's settings from a class-path file of key=value lines (UTF-8); a \n in a value
// stands for a line break.
final class ConfigReader {
  private final Hashtable values = new Hashtable();

  ConfigReader(String path, String key) {
    try {
      InputStream in = getClass().getResourceAsStream(path);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[512];
      // Reads in 512-byte chunks and stops when read returns 0 or -1 at the end of the stream.
      for (int n; (n = in.read(buffer)) > 0; ) {
        bytes.write(buffer, 0, n);
      }
      in.close();
      String text = new String(bytes.toByteArray(), "UTF-8");
      // A line ending in "\r\n" keeps its '\r' until trim removes it, since trim strips every char
      // up to ' '.
      for (int start = 0, end; start < text.length(); start = end + 1) {
        end = text.indexOf('\n', start);
        if (end < 0) {
          end = text.length();
        }
        String line = text.substring(start, end).trim();
        int equals = line.indexOf('=');
        // equals > 0 skips lines with no '=' or with nothing before it; '#' lines are comments. A
        // later duplicate key replaces the earlier value through put, and "a = b" stores key "a"
        // with value "b".
        if (equals > 0 && !line.startsWith("#")) {
          values.put(line.substring(0, equals).trim(), unescape(line.substring(equals + 1).trim()));
        }
      }
    } catch (Exception e) {
      // No settings: every value reads as empty or 0.
    }
  }

  private static String unescape(String value) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      // Only a backslash followed by 'n' becomes a line break, so the chars a \ n b give a,
      // newline, b; a trailing lone backslash or any other escape is copied unchanged.
      if (value.charAt(i) == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'n') {
        out.append('\n');
        i++;
      } else {
        out.append(value.charAt(i));
      }
    }
    return out.toString();
  }

  private String get(String name) {
    String value = (String) values.get(name);
    return value == null ? "" : value;
  }

  /**
   * Missing or non-numeric values such as "12x" give 0.
   */
  private int getInt(String name) {
    try {
      return Integer.parseInt(get(name));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  String getSmsNumber() {
    return get("smsNumber");
  }

  String getSmsContent() {
    return get("smsContent");
  }

  int getPrice() {
    return getInt("price");
  }

  int getPricePerSms() {
    return getInt("pricePerSms");
  }

  String getAboutText() {
    return get("about");
  }

  String getHelpText() {
    return get("help");
  }

  String getFeeText() {
    return get("fee");
  }

  int getChargeMode() {
    return getInt("chargeMode");
  }

  /**
   * Only the exact lower-case "true" counts; "True" reads as false.
   */
  boolean isSmsEnabled() {
    return "true".equals(get("smsEnabled"));
  }

  boolean isRepeatCharge() {
    return "true".equals(get("repeatCharge"));
  }

  String getUrl() {
    return get("url");
  }

  /**
   * The key is built from the index, so index 2 reads "prompt2".
   */
  String getPaymentPrompt(int index) {
    return get("prompt" + index);
  }
}
