/*
 * Holds one entrance entry as given: an image address, a target URL, a project tag and a weight.
 * The fields are set only in the constructor, and only the first three have getters.
 */
package com.teltenia.camerapro.webjs;

public class H5EntranceItem {
    private String imageUrl = "";
    private String url = "";
    private String project = "";
    private int weight = 0;

    public H5EntranceItem(String imageUrl, String url, String project, int weight) {
        this.imageUrl = imageUrl;
        this.url = url;
        this.project = project;
        this.weight = weight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getProject() {
        return project;
    }
}
