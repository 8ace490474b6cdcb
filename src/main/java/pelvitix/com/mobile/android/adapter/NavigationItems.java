/*
 * Holds one navigation entry's name, set through either constructor or the setter, with no other
 * state.
 */
package pelvitix.com.mobile.android.adapter;

public class NavigationItems {

    private String name;

    public NavigationItems(String name) {
        this.name = name;
    }

    public NavigationItems() {
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
