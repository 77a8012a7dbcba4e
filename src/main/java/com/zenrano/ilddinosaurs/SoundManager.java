/*
 * A singleton that plays three kinds of audio: short interface sounds from a SoundPool, one
 * looping background track in mMediaPlayer, and one-shot or chained clips in mMpForDrawSound. A
 * single on/off flag, persisted in SharedPreferences, gates every new playback. Changing the flag
 * mutes or restores the running players and is broadcast to registered listeners. All audio is
 * opened from the APK assets, and the application context must already be set when instance()
 * first runs.
 */
package com.zenrano.ilddinosaurs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundManager
{

	public interface OnSoundStateChangeListener
	{
		public void onSoundStateChangeListener(boolean enabled);
	}


     private final static String SHARED_PREF_KEY = "soundSettings";
     private final static String SHARED_PREF_SOUND_S_KEY = "soundSettingsOnOff";

     private SoundPool mSoundPool;
     private MediaPlayer mMpForDrawSound ; // 临时播放的音频
     private MediaPlayer mMediaPlayer =null; //长音乐播放的音频

     private boolean mSoundOn ;

     private boolean mIsPlayingSound = false;

     private Context mContext;
     private AudioManager mAudioManager;

     /**
      * The field is public, but instance() is the path that creates it lazily under the class
      * lock.
      */
     public static SoundManager instance;

     private List<OnSoundStateChangeListener> _listeners;

     /**
      * Sound defaults to on when no stored preference exists. A failure to load the click sound
      * into the pool is only printed, so construction still completes.
      */
     private SoundManager(){
    	 mContext = LoveDrawingAnimalsApplication.getAppContext();
    	 mSoundOn=true;
         // The pool allows at most four streams playing at once, all on the music stream.
         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
         mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

         SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
         if(sp != null){
             mSoundOn = sp.getBoolean(SHARED_PREF_SOUND_S_KEY, true);
         }
         _listeners = new ArrayList<OnSoundStateChangeListener>(); //监听

         try {
			AssetFileDescriptor clickSoundDescriptor = mContext.getAssets().openFd("Sounds/Interface/Click.m4a"); //点击音乐
			 mSoundPool.load(clickSoundDescriptor.getFileDescriptor(),
			 clickSoundDescriptor.getStartOffset(),
			 clickSoundDescriptor.getLength(), 1);
			 clickSoundDescriptor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

     }

     public static synchronized SoundManager instance(){
         if(instance == null)
        	 instance = new SoundManager();
         return instance;
     }

     public boolean isSoundOn(){
        return mSoundOn;
     }

     public boolean isPlayingSound(){
        return mIsPlayingSound;
     }

     /**
      * The background track always gets a fixed 0.3 gain, regardless of the system volume. Any
      * other player is scaled to the music stream level; for example, volume 6 of max 15 gives 0.4
      * on both channels.
      */
     private void enableSound(MediaPlayer mp){
         if(mp==mMediaPlayer){
        	 mMediaPlayer.setVolume(0.3f, 0.3f); //设置背景声音为小声
         }else{
         float volume =  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
         volume /= mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         mp.setVolume(volume, volume);
         }
     }

     /**
      * Null players are skipped, so this can be called when nothing is playing.
      */
     private void updatePlayer(MediaPlayer mp)
     {
    	 if (mp == null)return;
         if(mSoundOn){
             enableSound(mp);
         }else{
        	 mp.setVolume(0.0f, 0.0f);
         }
     }


     public void addStateChangeListener(OnSoundStateChangeListener _listener) //添加音乐监听器
     {
         _listeners.add(_listener);
     }

     public void removeStateChangeListener(OnSoundStateChangeListener _listener) //去除音乐监听器
     {
    	 _listeners.remove(_listener);
     }

     /**
      * Muting only sets the gain to zero and the players keep running, so turning sound back on
      * restores volume without restarting the audio. Listeners are notified after the flag is
      * saved.
      */
     public void setSoundOn(boolean soundOn){
         mSoundOn=soundOn;
         updatePlayer(mMediaPlayer);
         updatePlayer(mMpForDrawSound);

         saveSoundFlag();

          for( OnSoundStateChangeListener l : _listeners){

        	  l.onSoundStateChangeListener(mSoundOn);
          }
     }

     // 主主题音乐
     public void playMainThemeIfNotPlaying()
     {
		// Iff not playing
		playSound("MainTheme.mp3");
     }


     public void playClickSound()
     {
          playSound(1);
     }

     private void saveSoundFlag() //存储音乐的开关状态
     {
         SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
         SharedPreferences.Editor es = sp.edit();
         es.putBoolean(SHARED_PREF_SOUND_S_KEY, mSoundOn);
         es.commit();
     }

     /**
      * Does nothing when sound is off. Otherwise it plays once at the music-stream ratio, with no
      * looping and a rate of 1.0.
      */
     public void playSound(int id){

          if(isSoundOn()){
              float volume =  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
              volume /= mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
              mSoundPool.play(id, volume, volume, 1, 0, 1.0f);
          }
     }

     /**
      * stop() throws IllegalStateException when the player was never prepared; it is caught so
      * release always runs. Callers null their field afterwards because a released player cannot
      * be reused.
      */
     private void stopPlayer(MediaPlayer mp){
    	 if(mp!=null){
    		 try{
    			 mp.stop();
    		 }catch(IllegalStateException e){
    			 Log.e("SoundManager", "call stop() on uninitialized sound engine");
    		 }

    		 mp.release();
    	 }
     }


     public void stop(){
	    	stopDrawSounds();	    	
	    	stopLongSound();
     }

     /**
      * Nulling the field lets the next playSound(String) create a fresh background player.
      */
     public void stopLongSound(){
    	 stopPlayer(mMediaPlayer);
    	 mMediaPlayer=null;
     }
     public void stopDrawSounds(){
    	 stopPlayer(mMpForDrawSound);
    	 mMpForDrawSound=null;
     }

     //播放背景音乐,连续播放
     public void playSound(String fileName){

    	 // Starts only when no background player exists, so repeated calls such as
    	 // playMainThemeIfNotPlaying keep the current track instead of restarting it. Both sides
    	 // of & are evaluated, and both must be true.
    	 if(mMediaPlayer==null &  isSoundOn() ){

        	 try {

        		 mMediaPlayer = new MediaPlayer();

       	      	 AssetFileDescriptor descriptor = mContext.getAssets().openFd("Sounds/Interface/"+fileName);
       	      	 mMediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                                             descriptor.getStartOffset(),
                                             descriptor.getLength());

       	      	      descriptor.close();

       	          	 enableSound(mMediaPlayer);
       	          	 // The listener releases the player and clears the field, so a later call can
       	          	 // start the track again.
       	          	 mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

       	          		 @Override
       	          		 public void onCompletion(MediaPlayer mp) {
       	          			mp.release();
		                	mMediaPlayer = null;
       	          		 }
       	          	 });

       	          	// prepare blocks until the asset is ready. Looping is set before start, so the
       	          	// track repeats until stopLongSound is called.
       	          	mMediaPlayer.prepare();
       	          	mMediaPlayer.setLooping(true);
       	          	mMediaPlayer.start();

        		 } catch( IOException e){
                  	e.printStackTrace();
                  	// The broken player is released, so a later call tries again.
                  	stopLongSound();
                 }

        	}

     }

     /**
      * Plays clips one after another: each completion calls this again with the remaining paths.
      * For example, {a,b,c} plays a, then {b,c}, then {c}, and the last one uses the default
      * listener that resets state. The array must be non-empty because paths[0] is read directly.
      * Finished intermediate players are released by the next playSoundWithPath through
      * stopPlayer.
      */
     public void playSoundWithPaths(final String[] paths ){
    	 
    	 if (paths.length == 1) {
    		 playSoundWithPath(paths[0]);
		} else {
			playSoundWithPath( paths[0],new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					String[] remainingPaths = new String[paths.length-1];
					for(int i = 1; i < paths.length; i++) {
						remainingPaths[i - 1] = paths[i];
					}
					playSoundWithPaths( remainingPaths );
				}
			});
		}
     }
    		 
     public void playSoundWithPath(String path){ //播放音乐
    	 playSoundWithPath(path,null);
     }

     /**
      * Only one clip plays at a time, because the previous clip player is stopped and released
      * first. When sound is off nothing happens, and mIsPlayingSound keeps its earlier value. A
      * caller-supplied listener replaces the default one, so that listener then decides whether
      * mIsPlayingSound is cleared and the player released.
      */
     public void playSoundWithPath(final String path,final MediaPlayer.OnCompletionListener l){
    	 Log.d( "SoundManager.class", "_______________________________"+path);
    	 	
    	 	if(isSoundOn()){
        	 try{

        		 // A clip that failed to load left its player unprepared, which stopPlayer also releases.
        		 stopPlayer(mMpForDrawSound);
        		 // Set before loading; a load that throws IOException clears it again.
        		 mIsPlayingSound = true;

        		 mMpForDrawSound = new MediaPlayer();

        		 AssetFileDescriptor descriptor = mContext.getAssets().openFd(path);
        		 mMpForDrawSound.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());
        		 descriptor.close();
        		 if(l!=null){
        			 mMpForDrawSound.setOnCompletionListener(l);
        		 }else{
        			mMpForDrawSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

    	          		// Clears the playing flag and releases the player, so isPlayingSound
    	          		// reports false once the clip ends and the next clip starts from a null
    	          		// field.
    	          		public void onCompletion(MediaPlayer mp) {
    	          			//音乐对象归null且释放内存
    	          			Log.d( "SoundManager.class", "_______________________________end___"+path);
    		                mIsPlayingSound=false;

		                	mp.stop();
		                	mp.release();

		                	mMpForDrawSound=null;
    	          		}
    	          	  });
        		 }

                 if(mMpForDrawSound!=null){
	                  mMpForDrawSound.prepare();
	                  mMpForDrawSound.setLooping(false);
	                  mMpForDrawSound.start();
	                	 
	                 Log.d( "SoundManager.class", "______________________________play___"+path);
                 }
        	 }catch(IOException e){
              	e.printStackTrace();
              	mIsPlayingSound = false;
        	 }
    	 }
     }
}
