/*
 * Stand-in: part of a small working replacement, written for this app, of the swipe menu list
 * view library that its files name and that no registry here serves.
 */
package almerex.internet.speedmeter.swipemenulistview;

/**
 * Fills the menu of one row when SwipeMenuListView builds that row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
