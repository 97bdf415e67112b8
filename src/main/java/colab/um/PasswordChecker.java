package colab.um;

public class PasswordChecker {
  // CONSTANTS

  public static final String HASH = "hash";

  public static final String REVERSE = "reverse";

  public static final String SAME = "same";

  private static final int METHOD_HASH = 10;

  private static final int METHOD_REVERSE = 1;

  private static final int METHOD_SAME = 2;

  private static int method = METHOD_SAME; // default is same method

  private static final int MIN_NAME_LENGTH = 3;

  private static final String HASH_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+-";

  // PUBLIC STATIC METHODS
  public static void setMethod(String methodName) {
    if (HASH.equalsIgnoreCase(methodName)) {
      method = METHOD_HASH;
    }
    else if (REVERSE.equalsIgnoreCase(methodName)) {
      method = METHOD_REVERSE;
    }
    else if (SAME.equalsIgnoreCase(methodName)) {
      method = METHOD_SAME;
    }
    else {
      throw new IllegalArgumentException("Unknown password method: " + methodName);
    }
  }

  public static String getPassword(String name, String configId) {
    // null check
    if (name == null) {
      throw new IllegalArgumentException("Name may not be null");
    }

    // name trimed & to lowercase
    String cleanName = name.trim().toLowerCase();

    // length check
    if (cleanName.length() < MIN_NAME_LENGTH) {
      throw new IllegalArgumentException("Name must contain at least "
          + MIN_NAME_LENGTH + " characters");
    }

    // validity check
    if (!isValidName(cleanName)) {
      throw new IllegalArgumentException("Name contains invalid characters");
    }

    // create the password
    switch (method) {
    case METHOD_SAME:
      return getPasswordSame(cleanName);

    case METHOD_HASH:
      // add config id (if present)
      if ( configId != null && configId.length() > 0 ) {
        cleanName += configId;
      }
      return getPasswordHash(cleanName);

    case METHOD_REVERSE:
      return getPasswordReverse(cleanName);

    default:
      throw new IllegalStateException("Unknown method: " + method);
    }
  }

  // PRIVATE STATIC METHODS
  private static boolean isValidName(String name) {
    // first character must be a letter
    if (!Character.isJavaIdentifierStart(name.charAt(0))) {
      return false;
    }

    // following characters must be legal letters
    for (int i = 1; i < name.length(); i++) {
      char c = name.charAt(i);
      if (!Character.isJavaIdentifierPart(c) && c != ' ') {
        return false;
      }
    }

    // all tests passed, name is valid
    return true;
  }

  private static String getPasswordHash(String name) {

    // bytes of the hash are taken least significant first
    int hash = name.hashCode();
    StringBuffer buffer = new StringBuffer();

    byte b0 = (byte) (hash & 0xFF);
    byte b1 = (byte) ((hash >> 8) & 0xFF);
    byte b2 = (byte) ((hash >> 16) & 0xFF);
    byte b3 = (byte) ((hash >> 24) & 0xFF);
    byte b4 = (byte) 0;
    byte b5 = (byte) 0;

    encode3Bytes(b0, b1, b2, buffer);
    encode3Bytes(b3, b4, b5, buffer);

    // return only the first 5 characters of the encoded string
    return buffer.substring(0, 5);
  }

  private static String getPasswordReverse(String name) {
    // create the reverse password
    StringBuffer buffer = new StringBuffer(name.length());

    for (int i = name.length() - 1; i >= 0; i--) {
      buffer.append(name.charAt(i));
    }

    // return the reverse password
    return buffer.toString();
  }

  private static String getPasswordSame(String name) {
    return name;
  }

  private static void encode3Bytes(byte b0, byte b1, byte b2,
                                   StringBuffer buffer) {
    // splits three bytes into four 6-bit values
    buffer.append(HASH_CHARS.charAt((b0 & 0377) >>> 2));
    buffer.append(HASH_CHARS.charAt(((b0 & 003) << 4) | ((b1 & 0360) >>> 4)));
    buffer.append(HASH_CHARS.charAt(((b1 & 0017) << 2) | ((b2 & 0300) >>> 6)));
    buffer.append(HASH_CHARS.charAt(b2 & 0077));
  }
}
