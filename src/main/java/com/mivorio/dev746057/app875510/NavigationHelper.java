package com.mivorio.dev746057.app875510;

/**
 * Reports whether Up has somewhere to go by scanning the activity's parent class names in order
 * and stopping at the first one that loads and is not the activity's own class.
 */
public class NavigationHelper {

    /**
     * A parent is reachable when a class named in the activity's parent array exists and is not
     * the activity's own class. The style name selects nothing in this app.
     */
    public boolean isParentReachable(MivorioActivity activity, String style) {
        for (String className : activity.getParentClassNamesArray()) {
            try {
                if (Class.forName(className) != activity.getClass()) {
                    return true;
                }
            } catch (ClassNotFoundException e) {
                // Not part of this build
            }
        }
        return false;
    }
}
