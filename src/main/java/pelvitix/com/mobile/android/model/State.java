/*
 * Groups a region's id and name with its City objects. The list passed to the constructor or to
 * setCities is stored as it is, not copied.
 */
package pelvitix.com.mobile.android.model;

import java.util.List;

/**
 * A region and its towns.
 */
public class State {

    private String id, name;
    private List<City> cities;

    public State() {
    }

    public State(String id, String name, List<City> cities) {
        this.id = id;
        this.name = name;
        this.cities = cities;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
