package functions;

/**
 * Computes a value on request, such as the first read of a lazy value.
 */
public interface Initializer {
    Object invoke();
}
