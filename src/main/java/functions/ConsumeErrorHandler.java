package functions;

/** A function of one argument. */
public interface ConsumeErrorHandler {
    Object invoke(Object o);
}
