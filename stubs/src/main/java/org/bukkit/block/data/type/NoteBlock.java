// Stand-in for the Bukkit API's org.bukkit.block.data.type.NoteBlock (stubs/: not shipped with the plug-in).
package org.bukkit.block.data.type;

import org.bukkit.Instrument;
import org.bukkit.Note;
import org.bukkit.block.data.Powerable;

public interface NoteBlock extends Powerable {
    Instrument getInstrument();
    void setInstrument(Instrument instrument);
    Note getNote();
    void setNote(Note note);
}
