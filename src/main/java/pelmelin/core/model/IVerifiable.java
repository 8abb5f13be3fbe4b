package pelmelin.core.model;

/**
 * An item that carries the verified badge of its user.
 */
public interface IVerifiable {

    boolean isVerified();

    void setVerified(boolean verified);
}
