package pelmelin.core.model;

import org.json.JSONObject;

/**
 * Turns one JSON element of a server response into a model object. The warehouses hand every
 * element of a list array to build, so a builder must accept whatever keys it finds and may be
 * given null (ProfileWarehouse builds its empty user that way).
 */
public abstract class ObjectBuilder<T> {

    public abstract T build(JSONObject json);
}
