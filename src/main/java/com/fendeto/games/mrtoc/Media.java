/*
 * Plays game sounds and music from assets already loaded into a shared AssetManager, looked up by
 * short id strings. Mute flags are read from MrToc.data at construction and changed through the
 * setters. Sound muting simply skips playback, whereas music muting sets volume to zero on each
 * track in the musics list, so tracks keep their position. playMusic adds a track to that list and
 * stopMusic removes it again.
 */
package com.fendeto.games.mrtoc;

import android.util.Log;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class Media {

    private boolean isSoundMuted;
    private boolean isMusicMuted;
    /**
     * Holds only tracks started by playMusic and not yet stopped, so the mute setters reach every
     * playing track.
     */
    private Array<Music> musics=new Array<>();
    private AssetManager manager;

    public Media(AssetManager manager) {
        this.manager=manager;
        isMusicMuted= !MrToc.data.isMusicOn();
        isSoundMuted= !MrToc.data.isSoundOn();
    }

    public void setMusicOn() {

        isMusicMuted=false;

        for(Music music:musics){
            // Volume is changed instead of pausing, so muted music keeps its position and resumes
            // audibly where it is.
            music.setVolume(1);
        }
    }

    public void setMusicOff() {

        isMusicMuted=true;

        for(Music music:musics){
            music.setVolume(0);
        }
    }

    public void setSound(boolean value) {
        isSoundMuted= !value;
    }


    public void stopAllMusic(){
        // Stops each of the four ids getMusic knows about; a track that is not playing is left
        // alone.
        stopMusic("intro");
        stopMusic("underwater");
        stopMusic("level");
        stopMusic("completed");
    }


    public void playSound(String id) {

        Log.d("TAG", "playSound: "+isSoundMuted );
        // Sound muting is checked only at play time, so a sound already playing is not cut off.
        if (isSoundMuted) return;

        if (id.equals("click")) {
            manager.get("sounds/click.mp3",Sound.class).play();
        } else if (id.equals("coin")) {
            manager.get("sounds/coin.ogg",Sound.class).play();

        } else if (id.equals("explosion")) {

            // One random draw picks a variant: below 0.33 gives the first file, below 0.66 the
            // second, otherwise the third, so 0.5 plays explosion2.
            float rand = (float) Math.random();
            if (rand < 0.33f) {
                 manager.get("sounds/explosion.mp3",Sound.class).play();
                } else if (rand < 0.66f) {
                   manager.get("sounds/explosion2.mp3",Sound.class).play();

            } else {
                manager.get("sounds/explosion3.mp3",Sound.class).play();

            }

        } else if(id.equals("explosion2")){
            manager.get("sounds/explosion2.mp3",Sound.class).play();
        }else if(id.equals("jewel")){
            manager.get("sounds/get_jewel.mp3",Sound.class).play();
        }
        else if (id.equals("hit")) {
            if (Math.random() < 0.5) {
                manager.get("sounds/hit.mp3",Sound.class).play();

            } else {
                manager.get("sounds/hit2.mp3",Sound.class).play();

            }

        } else if (id.equals("hit1")) {

                manager.get("sounds/hit.mp3",Sound.class).play();

        } else if (id.equals("jump")) {

                // The jump sound plays at half volume.
                manager.get("sounds/jump.mp3",Sound.class).play(0.5f);

        } else if (id.equals("clink")) {
            manager.get("sounds/clink.mp3",Sound.class).play();
        } else if(id.equals("clink2")){
            manager.get("sounds/clink2.mp3",Sound.class).play();
        } else if(id.equals("landing")){
            manager.get("sounds/landing.mp3",Sound.class).play();
        }
        else if(id.equals("harvest")){
            manager.get("sounds/harvest_fruit.ogg",Sound.class).play();
        }
        else if(id.equals("eat")){
            manager.get("sounds/eat.mp3",Sound.class).play();
        }else if(id.equals("failed")){
            manager.get("sounds/failed.mp3",Sound.class).play();
        }else if(id.equals("tunneling")){
            manager.get("sounds/tunneling.ogg",Sound.class).play();
        }else if(id.equals("comeon")){
            manager.get("sounds/comeon.mp3",Sound.class).play();
        }else if(id.equals("goddamnit")){
            manager.get("sounds/goddamnit.mp3",Sound.class).play();
        }else if(id.equals("hey")){
            manager.get("sounds/hey.mp3",Sound.class).play();
        }else if(id.equals("rou")){
            manager.get("sounds/rou.mp3",Sound.class).play();
        }else if(id.equals("rou2")){
            manager.get("sounds/rou2.mp3",Sound.class).play();
        }else if(id.equals("switch")){
            manager.get("sounds/switch.mp3",Sound.class).play();
        }else if(id.equals("tick")){
            manager.get("sounds/tick.mp3",Sound.class).play();
        }
    }


    public void playMusic(String id, boolean loop) {

        Music music= getMusic(id);

        // A track already playing is left untouched, so repeated calls neither restart it nor
        // change its loop setting.
        if (!music.isPlaying()) {
            music.setLooping(loop);
            music.play();

            // Volume is set right after play from the current mute flag, so music started while
            // muted stays silent.
            if(isMusicMuted) music.setVolume(0);
            else music.setVolume(1);

            // Checked by identity so the same track is never listed twice.
            if (!musics.contains(music, true)) musics.add(music);
        }


    }

    public void stopMusic(String id) {
        Music music= getMusic(id);

        if (music.isPlaying()) {
            music.stop();
            // The track leaves the list so later mute changes no longer touch it.
            musics.removeValue(music, true);

        }
    }

    private Music getMusic(String id){

        // Maps each of the four music ids to its file in the asset manager; any other id returns
        // null.
        if (id.equals("intro")) {

            return  manager.get("music/intro_music.ogg",Music.class);

        } else if (id.equals("level")) {
            return  manager.get("music/level_music.ogg",Music.class);

        } else if (id.equals("completed")) {

            return manager.get("music/level_completed_music.ogg",Music.class);

        } else if (id.equals("underwater")) {
            return manager.get("music/underwater.mp3",Music.class);

        } else {
            return null;
        }

    }




}
