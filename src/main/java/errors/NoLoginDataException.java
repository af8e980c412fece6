package errors;

/**
 * No login data is stored and none can be built from the stored upload URL.
 */
public class NoLoginDataException extends Exception {
}
