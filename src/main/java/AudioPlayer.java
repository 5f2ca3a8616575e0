import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Background music: a MIDI file from the class path, looped, at the game's volume.
final class AudioPlayer {
  private final String path;
  private Player player;

  AudioPlayer(String path) {
    this.path = path;
  }

  void play() {
    try {
      InputStream in = getClass().getResourceAsStream(path);
      player = Manager.createPlayer(in, "audio/midi");
      player.realize();
      player.setLoopCount(-1);
      GameCanvas.volumeControl = (VolumeControl) player.getControl("VolumeControl");
      GameCanvas.volumeControl.setLevel(GameCanvas.musicVolume);
      player.start();
    } catch (Exception e) {
      // Without a player the game goes on silent.
    }
  }

  void stop() {
    try {
      if (player != null) {
        player.stop();
        player.close();
        player = null;
      }
    } catch (Exception e) {
    }
  }
}
