package com.valraren.gamesdk.models;

/** A quest to share on Facebook: its title, text, image and link. */
public class QuestModel {
    /**
     * All fields are plain strings and stay null until set.
     */
    public String name;
    public String description;
    public String thumb;
    public String urlContent;
}
