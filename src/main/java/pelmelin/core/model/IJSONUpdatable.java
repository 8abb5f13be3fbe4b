package pelmelin.core.model;

import org.json.JSONObject;

/**
 * A model that takes its fields from a server response after it was built.
 */
public interface IJSONUpdatable {

    void update(JSONObject json);
}
