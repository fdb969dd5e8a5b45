/*
 * Stand-in: part of a small working replacement, written for this app, of the swipe menu list
 * view library that its files name and that no registry here serves.
 */
package almerex.internet.speedmeter.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's menu, in the order they were added.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
