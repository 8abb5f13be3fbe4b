/*
 * Carries a user's editable profile between a server JSON response and a flat string map. update
 * reads the nested user and personalinfo_array objects into fields, the setters let callers change
 * them, and toMap flattens the result into string key/value pairs. The two directions use
 * different shapes: the birth date arrives as birth_details with year, month and day, but leaves
 * as birth, month and day keys. Because update overwrites only the sections that are present, it
 * can refresh an existing instance in part.
 */
package com.obvaria.model;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.model.IPersonalInfo;
import pelmelin.core.model.IStringMappable;

public class PersonalInfo implements IStringMappable, IPersonalInfo {

    // user
    private String nameSurname;
    private int gender;
    /**
     * Null until update sees birth_details or setBirthDate is called; toMap skips all three date
     * keys while it is null.
     */
    private Calendar birthDate;

    /**
     * Read from the user object by update but left out of toMap, so it never goes back out with
     * the other fields.
     */
    private boolean canChangeGender;

    // personalinfo_array
    private String info;
    private int lookingFor;
    private int interestedIn;
    private int relationship;
    private int education;
    private int height;
    private int eyeColor;
    private int hairColor;
    private String music;
    private String tvShows;
    private String movies;
    private String books;
    private String status;

    /**
     * Delegates to update, so an object missing both sections yields the same state as the
     * no-argument constructor: null strings, zero ints and a null birth date.
     */
    public PersonalInfo(JSONObject object) {
        update(object);
    }

    public PersonalInfo() {
    }

    /**
     * String fields that were never loaded go in as null values, which HashMap accepts. Int fields
     * always appear, as "0" when unset.
     */
    @Override
    public Map<String, String> toMap() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("namesurname", nameSurname);
        dataMap.put("gender", String.valueOf(gender));
        if (birthDate != null) {
            dataMap.put("birth", String.valueOf(birthDate.get(Calendar.YEAR)));
            // Calendar months count from 0, so one is added back; a date stored with
            // Calendar.MONTH 2 writes month "3".
            dataMap.put("month", String.valueOf(birthDate.get(Calendar.MONTH) + 1));
            dataMap.put("day", String.valueOf(birthDate.get(Calendar.DAY_OF_MONTH)));
        }
        dataMap.put("looking_for", String.valueOf(lookingFor));
        dataMap.put("interested_in", String.valueOf(interestedIn));
        dataMap.put("relationship", String.valueOf(relationship));
        dataMap.put("education", String.valueOf(education));
        dataMap.put("height", String.valueOf(height));
        dataMap.put("eye_color", String.valueOf(eyeColor));
        dataMap.put("hair_color", String.valueOf(hairColor));
        dataMap.put("music", music);
        dataMap.put("tv_shows", tvShows);
        dataMap.put("movies", movies);
        dataMap.put("books", books);
        dataMap.put("status", status);
        dataMap.put("info", info);
        return dataMap;
    }

    public String getNameSurname() {
        return nameSurname;
    }

    public void setNameSurname(String nameSurname) {
        this.nameSurname = nameSurname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Calendar getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Calendar birthDate) {
        this.birthDate = birthDate;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getLookingFor() {
        return lookingFor;
    }

    public void setLookingFor(int lookingFor) {
        this.lookingFor = lookingFor;
    }

    public int getInterestedIn() {
        return interestedIn;
    }

    public void setInterestedIn(int interestedIn) {
        this.interestedIn = interestedIn;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getEyeColor() {
        return eyeColor;
    }

    public void setEyeColor(int eyeColor) {
        this.eyeColor = eyeColor;
    }

    public int getHairColor() {
        return hairColor;
    }

    public void setHairColor(int hairColor) {
        this.hairColor = hairColor;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getTvShows() {
        return tvShows;
    }

    public void setTvShows(String tvShows) {
        this.tvShows = tvShows;
    }

    public String getMovies() {
        return movies;
    }

    public void setMovies(String movies) {
        this.movies = movies;
    }

    public String getBooks() {
        return books;
    }

    public void setBooks(String books) {
        this.books = books;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isCanChangeGender() {
        return canChangeGender;
    }

    public void setCanChangeGender(boolean canChangeGender) {
        this.canChangeGender = canChangeGender;
    }

    /**
     * A section missing from the object leaves its fields untouched. A present section resets
     * every field it covers, using 0 or the empty string for absent keys.
     */
    @Override
    public void update(JSONObject object) {
        JSONObject userObj = object.optJSONObject("user");
        if (userObj != null) {
            nameSurname = userObj.optString("namesurname");
            gender = userObj.optInt("gender");
            canChangeGender = userObj.optBoolean("can_change_gender");
            JSONObject birthDetail = userObj.optJSONObject("birth_details");
            if (birthDetail != null) {
                // Calendar.getInstance starts from the current moment in the default time zone.
                // Only year, month and day are replaced, so the time of day stays whatever it was
                // at parse time.
                birthDate = Calendar.getInstance();
                birthDate.set(Calendar.YEAR, birthDetail.optInt("year"));
                // The incoming month is 1-based, so month 3 becomes Calendar.MONTH 2. Calendar is
                // lenient by default, so a missing month (0 becomes -1) or day rolls into the
                // neighboring month or year when fields are next read, rather than failing.
                birthDate.set(Calendar.MONTH, birthDetail.optInt("month") - 1);
                birthDate.set(Calendar.DAY_OF_MONTH, birthDetail.optInt("day"));
            }
        }
        JSONObject personalInfo = object.optJSONObject("personalinfo_array");
        if (personalInfo != null) {
            interestedIn = personalInfo.optInt("interested_in");
            lookingFor = personalInfo.optInt("looking_for");
            eyeColor = personalInfo.optInt("eye_color");
            hairColor = personalInfo.optInt("hair_color");
            relationship = personalInfo.optInt("relationship");
            education = personalInfo.optInt("education");
            height = personalInfo.optInt("height");
            music = personalInfo.optString("music");
            tvShows = personalInfo.optString("tv_shows");
            movies = personalInfo.optString("movies");
            books = personalInfo.optString("books");
            info = personalInfo.optString("info");
            status = personalInfo.optString("status");
        }
    }
}
