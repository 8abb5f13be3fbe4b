package pelmelin.core.model;

/**
 * A profile whose personal info is changed locally once the server has accepted an edit, so the
 * screens show the edit without loading the profile again.
 */
public interface IUpdatable {

    IPersonalInfo getPersonalInfo();

    void setPersonalInfo(IPersonalInfo personalInfo);
}
