// Stand-in for the Bukkit API's org.bukkit.entity.Player (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.data.BlockData;

public interface Player extends HumanEntity {
    boolean isOnline();
    /** Sends the open window's slots and the cursor to the client again. */
    void updateInventory();
    boolean isSneaking();
    /** Stops the sound of that key this player hears. */
    void stopSound(String sound);
    void setSneaking(boolean sneak);
    /** Plays the note-block sound of that instrument and note to this player only. */
    void playNote(Location location, Instrument instrument, Note note);
    /** Shows this player that state at the location, the world unchanged. */
    void sendBlockChange(Location location, BlockData data);
    /** Plays the sound to this player only (category MASTER when not given). */
    void playSound(Location location, Sound sound, float volume, float pitch);
    void playSound(Location location, String sound, float volume, float pitch);
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);
    /** Shows the particles to this player only. */
    void spawnParticle(Particle particle, Location location, int count);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra);
}
