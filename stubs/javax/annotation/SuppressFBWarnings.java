package javax.annotation;

/**
 * Stand-in for the annotation that silences a static analysis warning.
 */
public @interface SuppressFBWarnings
{
    String[] value();

    String justification();
}
