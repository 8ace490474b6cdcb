/*
 * Pairs a town id with its name. toString returns only the name, so an adapter that renders items
 * by toString displays the name while the id stays reachable through getId.
 */
package pelvitix.com.mobile.android.model;

/**
 * A town; the spinner shows its name.
 */
public class City {

    private String id, name;

    public City() {
    }

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
