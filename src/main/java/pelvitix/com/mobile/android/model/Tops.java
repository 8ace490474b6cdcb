/*
 * Copies the given candidates into a new ArrayList, so a whole list can travel as one Serializable
 * extra; MoreActivity reads it that way.
 */
package pelvitix.com.mobile.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of candidates that an Intent can carry.
 */
public class Tops extends ArrayList<Candidate> {

    public Tops(List<Candidate> candidates) {
        super(candidates);
    }
}
