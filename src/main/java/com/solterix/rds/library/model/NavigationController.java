package com.solterix.rds.library.model;

import java.util.HashMap;

/**
 * The pages an activity can open: navigation keys mapped to the fragment classes they open. An
 * activity fills it in its fillNavigationController().
 */
public class NavigationController {

    /**
     * The getter returns this map itself, so activities add pages straight into it. A second put
     * under the same key replaces the earlier class.
     */
    private final HashMap<String, Class> fragmentList = new HashMap<String, Class>();

    public HashMap<String, Class> getFragmentList() {
        return fragmentList;
    }
}
