/*
 * Plain mutable holder for an audio entry's id, name, type and prefix. AudioTypeAdapter reads only
 * its name, which becomes the label of each category item.
 */
package com.teltenia.camerapro.audio;

public class AudioItem {
    int id;
    String mName;
    int audioType;
    String prefix;

    public void setId( int id ) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName( String name ) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setAudioType( int audioType ) {
        this.audioType = audioType;
    }

    public void setPrefix( String prefix ) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
