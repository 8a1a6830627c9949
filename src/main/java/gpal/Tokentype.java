package gpal;

/**
 * Nameable entity which holds and describes types.
 */
public interface  Tokentype extends DataType {

}
