package pelmelin.core.model;

import java.util.Map;

/**
 * A model that can be sent to the server as form parameters.
 */
public interface IStringMappable {

    Map<String, String> toMap();
}
