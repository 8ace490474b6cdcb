/*
 * Holds one candidate as parsed from the server feed, and passes between screens as a Serializable
 * extra. The constructor sets the five application fields, which have no setters. Names, age and
 * photos are filled in afterwards, through setters and by adding to the list that getPhotos
 * returns.
 */
package pelvitix.com.mobile.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A candidate: what she applied with, and her name, age and photo URLs as the server lists them.
 */
public class Candidate implements Serializable {

    /**
     * names starts non-null and ages starts at 0, for a candidate whose setters are never called.
     */
    private String names = "";
    private int ages;
    /**
     * An ArrayList is serializable, so the photo URLs travel with the candidate.
     */
    private List<String> photos = new ArrayList<String>();
    private String occupation, objectif, townid, town, description;

    public Candidate() {
    }

    public Candidate(String occupation, String objectif, String townid, String town, String description) {
        this.occupation = occupation;
        this.objectif = objectif;
        this.townid = townid;
        this.town = town;
        this.description = description;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public int getAges() {
        return ages;
    }

    public void setAges(int ages) {
        this.ages = ages;
    }

    /**
     * Returns the live list, not a copy. Callers such as MainActivity add to it directly.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getObjectif() {
        return objectif;
    }

    public String getTownid() {
        return townid;
    }

    public String getTown() {
        return town;
    }

    public String getDescription() {
        return description;
    }
}
