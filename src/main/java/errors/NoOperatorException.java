package errors;

/**
 * No operator login info: none is stored, or the server has none for this device.
 */
public class NoOperatorException extends Exception {
}
