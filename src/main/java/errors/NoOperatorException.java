package errors;

/**
 * No operator login info is stored.
 */
public class NoOperatorException extends Exception {
}
