// Stand-in for the NavigationLiveo library (br.liveo), written from its calls in MainActivity.
package br.liveo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the drawer, in order: a name, an icon resource and a counter (0 for none).
 */
public class HelpLiveo {

    private final List<Item> mHelp = new ArrayList<>();

    public void add(String name, int icon, int counter) {
        mHelp.add(new Item(name, icon, counter));
    }

    public List<Item> getHelp() {
        return mHelp;
    }

    public static class Item {

        public final String name;
        public final int icon;
        public final int counter;

        public Item(String name, int icon, int counter) {
            this.name = name;
            this.icon = icon;
            this.counter = counter;
        }
    }
}
