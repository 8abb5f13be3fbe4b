package pelmelin.core.model;

/**
 * The editable part of a profile. It is read from the profile response and sent back to the server
 * as form parameters when the user edits it.
 */
public interface IPersonalInfo extends IStringMappable, IJSONUpdatable {

    String getStatus();

    void setStatus(String status);
}
