/*
 * Plain holder of one week's texts; DataListener turns the week text into its map key, and the
 * week pages show the title and description and open the link.
 */
package model;

/**
 * One pregnancy week as stored in the events table. The week is the 1-based number as text, e.g.
 * "12".
 */
public class Event {
    /**
     * Must be a plain integer, since DataListener.addEvent parses it with Integer.parseInt.
     */
    private String week;
    private String description;
    private String link;
    private String title;

    /**
     * The first argument and the image name are not kept: pages load the image by week number.
     */
    public Event(Object unused, String week, String image, String description, String link, String title) {
        this.week = week;
        this.description = description;
        this.link = link;
        this.title = title;
    }

    public String getWeek() {
        return week;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
