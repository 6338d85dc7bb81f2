package com.lemon.faceu.common.media;

/**
 * One piece of music the editor can lay under a picture or video: its name, its type (prefix) and
 * where the file is ("assets://name" for a bundled one, sourceType 1).
 */
public class MusicInfo {
    int id;
    String name;
    String prefix;
    int sourceType;
    String filePath;
    String coverPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
