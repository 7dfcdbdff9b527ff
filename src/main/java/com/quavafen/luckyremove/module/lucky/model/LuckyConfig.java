/*
 * Mutable data holder with a getter and setter for each of six fields: a flag, title, count,
 * string list, label and level. No method validates or copies anything. getItems returns the
 * stored list itself, so a caller that changes it changes the config, and an unset list stays
 * null.
 */
package com.quavafen.luckyremove.module.lucky.model;

import java.util.ArrayList;

public class LuckyConfig {
    private boolean enabled;
    private String title;
    private int count;
    private ArrayList<String> items;
    private String label;
    private int level;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
