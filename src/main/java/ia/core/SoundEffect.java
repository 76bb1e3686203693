/*
 * Plays a named sound at a location for every player in that world within 64 blocks, on the master
 * category with the stored volume and pitch.
 */
package ia.core;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

public class SoundEffect extends Effect {
    public String sound;
    public float volume;
    public float pitch;

    public SoundEffect(String sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void play(Location origin) {
        for (Player player : origin.getWorld().getPlayers()) {
            double dist = origin.distance(player.getLocation());
            if (dist < 64) {
                player.playSound(origin, sound, SoundCategory.MASTER, volume, pitch);
            }
        }
    }
}
