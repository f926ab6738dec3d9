/*
 * Plain holder of a milestone; DataListener keys milestones by its week, the milestone
 * notification shows the description, and sharing starts with the name.
 */
package model;

/**
 * A milestone reached at a pregnancy week (1-based).
 */
public class Milestone {
    private int week;
    private String name;
    private String description;

    public Milestone(int week, String name, String description) {
        this.week = week;
        this.name = name;
        this.description = description;
    }

    public int getWeek() {
        return week;
    }

    public String getTitle() {
        return name;
    }

    public String getMessage() {
        return description;
    }
}
