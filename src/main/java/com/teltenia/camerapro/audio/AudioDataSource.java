/*
 * Builds a fixed, in-memory catalogue of bundled music tracks as MusicInfo objects. Every track
 * points at a file packaged in the app's assets and is tagged with a category label. Each call to
 * loadAudioList creates a new list with new objects.
 */
package com.teltenia.camerapro.audio;

import com.lemon.faceu.common.media.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioDataSource {
    /**
     * The list keeps insertion order, not id order. Ids 11 to 15 come first and ids 1 to 10
     * follow, so a caller that reads by position sees id 11 at index 0.
     */
    public static List<MusicInfo> loadAudioList(){
        List<MusicInfo> list = new ArrayList<>();
        list.add( createAudio( 11, "舞狮", "新年", "舞狮.mp3" ) );
        list.add( createAudio( 12, "新年钟声", "新年", "新年钟声.mp3" ) );
        list.add( createAudio( 13, "新年这一刻", "新年", "新年这一刻.mp3" ) );
        list.add( createAudio( 14, "新年发", "新年", "新年发.mp3" ) );
        list.add( createAudio( 15, "浪漫情人节", "新年", "浪漫情人节.mp3" ) );

        list.add( createAudio( 1, "Dance with my love", "浪漫", "dance_with_my_love.mp3" ) );
        list.add( createAudio( 2, "I love big eyes", "逗趣", "i_love_big_eyes.mp3" ) );
        list.add( createAudio( 3, "No good start", "逗趣", "no_good_start.mp3" ) );
        list.add( createAudio( 4, "Take me fly", "逗趣", "take_me_fly.mp3" ) );
        list.add( createAudio( 5, "Disturbing moment", "舒缓", "disturbing_moment.mp3" ) );
        list.add( createAudio( 6, "The cat", "逗趣", "the_cat.mp3" ) );
        list.add( createAudio( 7, "Buddy", "逗趣", "buddy.mp3" ) );
        list.add( createAudio( 8, "Nowhere to grow old", "逗趣", "nowhere_to_grow_old.mp3" ) );
        list.add( createAudio( 9, "The starts shine", "愉悦", "the_starts_shine.mp3" ) );
        list.add( createAudio( 10, "Pursuit lover", "动感", "pursuit_lover.mp3" ) );
        return list;
    }

    public static MusicInfo createAudio( int id, String name, String prefix, String fileName  ){
        MusicInfo audio = new MusicInfo();
        audio.setId( id );
        audio.setName( name );
        audio.setPrefix( prefix );
        audio.setSourceType( 1 );
        audio.setFilePath( "assets://" + fileName );
        audio.setCoverPath( "" );
        return audio;
    }
}
